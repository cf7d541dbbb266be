/*
 * Door lock settings holder: an interface flag, a delay, a password flag with the password string,
 * and a result that only has a getter.
 */
package galrania.smart.json;

/**
 * 门锁设置类
 */
public class Lock {
    private int bInterface;
    private int nDelay;
    private int bPassword;
    /**
     * Paired with bPassword, but the class itself does not tie the two together.
     */
    private String szPassword;
    private int result;

    public String getSzPassword() {
        return szPassword;
    }

    public void setSzPassword(String szPassword) {
        this.szPassword = szPassword;
    }

    public int getbInterface() {
        return bInterface;
    }

    public void setbInterface(int bInterface) {
        this.bInterface = bInterface;
    }

    public int getnDelay() {
        return nDelay;
    }

    public void setnDelay(int nDelay) {
        this.nDelay = nDelay;
    }

    public int getbPassword() {
        return bPassword;
    }

    public void setbPassword(int bPassword) {
        this.bPassword = bPassword;
    }

    public int getResult() {
        return result;
    }

    /**
     * Prints szPassword as it stands, so the lock password appears in any text built from
     * toString.
     */
    @Override
    public String toString() {
        return "Lock [bInterface=" + bInterface + ", nDelay=" + nDelay
                + ", bPassword=" + bPassword + ", szPassword=" + szPassword
                + ", result=" + result + "]";
    }

}
