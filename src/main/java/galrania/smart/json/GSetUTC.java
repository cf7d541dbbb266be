/*
 * Write-only pair of longs that carries a time and a time zone to set.
 */
package galrania.smart.json;

/**
 * 设置时间
 */
public class GSetUTC {
    private long time;
    private long timeZone;

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeZone(long timeZone) {
        this.timeZone = timeZone;
    }
}
