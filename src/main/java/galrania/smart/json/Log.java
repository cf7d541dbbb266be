/*
 * One history entry for a lock or bell operation: status, ID, date text and user, each of which
 * can be set and read.
 */
package galrania.smart.json;

/**
 * 门锁或门铃操作历史记录
 */
public class Log {
    private int nStatus;
    private String ID;
    private String szDate;
    private String user;

    public int getnStatus() {
        return nStatus;
    }

    public void setnStatus(int nStatus) {
        this.nStatus = nStatus;
    }

    /**
     * The accessors are named getId and setId while the field is ID.
     */
    public String getId() {
        return ID;
    }

    public void setId(String id) {
        ID = id;
    }

    public String getSzDate() {
        return szDate;
    }

    /**
     * szDate is kept as a string, so no date parsing or checking happens here.
     */
    public void setSzDate(String szDate) {
        this.szDate = szDate;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "Log [nStatus=" + nStatus + ", ID=" + ID + ", szDate=" + szDate
                + ", user=" + user + "]";
    }
}
