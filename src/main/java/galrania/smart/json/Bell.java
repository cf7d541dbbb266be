/*
 * Doorbell settings holder with audio and config flags, watch, talk, wait and tamper values, an
 * alias, a version string and a bell type. Most fields pair a getter with a setter, and result has
 * only a getter.
 */
package galrania.smart.json;

/**
 * 门铃设置类
 */
public class Bell {
    private int bAudio;
    private int bConfig;
    private int nWatch;
    private int nTalk;
    private int nWait;
    private int nTamper;
    private String szAlias;
    /**
     * szVersion has no setter; setnWait sets it to an empty string only while it is unset.
     */
    private String szVersion;
    /**
     * Only getResult touches result; nothing in the class assigns it.
     */
    private int result;
    /**
     * bellType can be set and read, but toString leaves it out.
     */
    private int bellType;

    public int getbAudio() {
        return bAudio;
    }

    public void setbAudio(int bAudio) {
        this.bAudio = bAudio;
    }

    public int getbConfig() {
        return bConfig;
    }

    public void setbConfig(int bConfig) {
        this.bConfig = bConfig;
    }

    public int getnWatch() {
        return nWatch;
    }

    public void setnWatch(int nWatch) {
        this.nWatch = nWatch;
    }

    public int getnTalk() {
        return nTalk;
    }

    public void setnTalk(int nTalk) {
        this.nTalk = nTalk;
    }

    public int getnWait() {
        return nWait;
    }

    public void setnWait(int nWait) {
        // This also gives an unset szVersion an empty string; a version read from the device stays.
        this.nWait = nWait;
        if (szVersion == null) szVersion = "";
    }

    public int getnTamper() {
        return nTamper;
    }

    public void setnTamper(int nTamper) {
        this.nTamper = nTamper;
    }

    public String getSzAlias() {
        return szAlias;
    }

    public void setSzAlias(String szAlias) {
        this.szAlias = szAlias;
    }

    /**
     * Returns null if setnWait has never been called and nothing else has assigned the field.
     */
    public String getSzVersion() {
        return szVersion;
    }

    public int getResult() {
        return result;
    }

    public int getBellType() {
        return bellType;
    }

    public void setBellType(int bellType) {
        this.bellType = bellType;
    }

    /**
     * Prints every field except bellType, and a null alias or version appears as the text null.
     */
    @Override
    public String toString() {
        return "Bell [bAudio=" + bAudio + ", bConfig=" + bConfig + ", nWatch="
                + nWatch + ", nTalk=" + nTalk + ", nWait=" + nWait
                + ", nTamper=" + nTamper + ", szAlias=" + szAlias
                + ", szVersion=" + szVersion + ", result=" + result + "]";
    }
}
