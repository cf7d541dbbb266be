/*
 * Date and time settings holder with an NTP flag, a time zone and the current time as ints, plus a
 * result that has no setter.
 */
package galrania.smart.json;

public class Date {
    private int bNTP;
    private int nTimeZone;
    /**
     * nNow is an int, so whatever time value it carries must fit in 32 bits.
     */
    private int nNow;
    private int result;

    public int getbNTP() {
        return bNTP;
    }

    public void setbNTP(int bNTP) {
        this.bNTP = bNTP;
    }

    public int getnTimeZone() {
        return nTimeZone;
    }

    public void setnTimeZone(int nTimeZone) {
        this.nTimeZone = nTimeZone;
    }

    public int getnNow() {
        return nNow;
    }

    public void setnNow(int nNow) {
        this.nNow = nNow;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "Date [bNTP=" + bNTP + ", nTimeZone=" + nTimeZone + ", nNow="
                + nNow + ", result=" + result + "]";

    }
}
