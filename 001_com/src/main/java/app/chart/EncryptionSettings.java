/*
 * Holds the passwords, permission bits and mode that StandardEncryption reads when it builds the
 * encryption dictionary; all of them are set once in the constructor.
 */
package app.chart;

public class EncryptionSettings
{
    private String ownerPassword;
    private String userPassword;
    private int permissions;
    /**
     * StandardEncryption maps 0 to 40-bit revision 2 and 1 to 128-bit revision 3; any other value
     * makes its constructor throw.
     */
    private int mode;

    public EncryptionSettings(String ownerPassword, String userPassword, int permissions, int mode)
    {
        this.ownerPassword = ownerPassword;
        this.userPassword = userPassword;
        this.permissions = permissions;
        this.mode = mode;
    }

    public String getOwnerPassword()
    {
        return this.ownerPassword;
    }

    public String getUserPassword()
    {
        return this.userPassword;
    }

    public int getPermissions()
    {
        return this.permissions;
    }

    public int getMode()
    {
        return this.mode;
    }
}
