/**
 * Security data structure which contains user identification information used for
 * authentication with non-Netbios based systems.
 */
class SecurityData
{
    /**
     * With a null password both fields end up as empty strings; otherwise the login name may carry
     * a domain prefix, as the three-argument constructor shows.
     */
    String login_name;
    String password;

    SecurityData()
    {
        login_name = new String(Messages.getString("SecurityData._1")); //$NON-NLS-1$
        password   = new String(Messages.getString("SecurityData._2")); //$NON-NLS-1$
    }
    
    SecurityData(String domain, String login, String pwd)
    {
       if (pwd == null)
       {
           login_name = new String(""); //$NON-NLS-1$
           password = new String(""); //$NON-NLS-1$
       }
       else
       {
           password = pwd;
           if (domain != null)
               login_name = new StringBuffer().append(domain).append("\\").append(login).toString(); //$NON-NLS-1$
           else
               login_name = login;
       }
    }

    public byte[] getLoginName()
    {
        // getBytes uses the platform default charset, so non-ASCII names can yield more bytes than
        // characters.
        return (login_name.getBytes());
    }

    public byte[] getPassword()
    {
        return (password.getBytes());
    }

    public void setLoginName(String _name)
    {
        login_name = _name;
    }

    public void setPassword(String _pwd)
    {
        password = _pwd;
    }



    // Is the login name blank
    public boolean isLoginNameBlank()
    {
        // Only a zero-length name counts as blank; a name of spaces is not blank.
        boolean retVal = false;
        if (0 == login_name.length())
            retVal = true;
        return retVal;
    }


    public void clearLoginName()
    {
        login_name = Messages.getString("SecurityData._4"); //$NON-NLS-1$
    }

}
