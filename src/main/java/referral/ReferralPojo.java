package referral;

/**
 * Holds one referred user's details as strings; ReferralAdapter parses Trial and RInit when it
 * computes the remaining days.
 */
public class ReferralPojo {
    public String RPrime;
    public String Rmobile;
    public String Rname;
    public String RCity;
    public String Rdob;
    public String Rplan;
    public String Rtotal;
    public String Trial;
    public String RInit;
}
