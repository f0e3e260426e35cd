package com.galtetix.ts.target.publication.userexit;

/**
 * User exit exception that carries a boolean result in addition to
 * the message.
 */
public final class UserExitInfoException extends UserExitException
{
    /**
     * The result defaults to true, so the constructors that take no p_Result report true. Only the
     * boolean constructors can carry false.
     */
    private boolean m_Result = true;
    
    public UserExitInfoException()
    {
        super();
    }


    public UserExitInfoException(String p_Message)
    {
        super(p_Message);
    }


    public UserExitInfoException(boolean p_Result)
    {
        super();
        this.m_Result = p_Result;
    }


    public UserExitInfoException(boolean p_Result, String p_Message)
    {
        super(p_Message);
        this.m_Result = p_Result;
    }


    /**
     * @return the result of the user exit
     */
    public boolean getResult()
    {
        return m_Result;
    }
}
