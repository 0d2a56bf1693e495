/*
 * Decides whether an evaluation key is valid and caches the answer. isExpired runs validateKey
 * only on its first call. validateKey compares six characters of the built-in key with fixed
 * positions of the supplied key, then parses an expiry date from the supplied key's tail and
 * compares it with the current date. Any exception while checking counts as expired and prints a
 * warning to standard error.
 */
package ilog.solver;

import java.util.Calendar;
import java.util.StringTokenizer;

/* An auxiliary class to check for evaluation license. */

final class EvaluationLicense {

   private static boolean checked = false;
   private static boolean expired = false;

 					/* 012345678901 */
   private static String key = "!3qweTN o316";

   private EvaluationLicense () {}

   private static boolean validateKey(String key1, String key2) {
      // Any exception, such as a key too short for charAt or an unparsable date, is swallowed, so
      // the method falls through to the warning and returns false.
      try {
	if ((key1.charAt(6)==key2.charAt(14)) &&
	    (key1.charAt(7)==key2.charAt(11)) &&
	    (key1.charAt(8)==key2.charAt(15)) &&
	    (key1.charAt(9)==key2.charAt(20)) &&
	    (key1.charAt(10)==key2.charAt(12)) &&
	    (key1.charAt(11)==key2.charAt(21)) &&
	    checkExpiry(key2.substring(6))) {
	   return true;
	}
      } catch (Exception e) {}
      System.err.println
	 ("** Warning: Your ILOG JSolver evaluation copy has expired.\n"+
	  "Please contact your ILOG sales representative.");
      return false;
   }

   // tokens after the first one: day, month name, year
   private static boolean checkExpiry(String exp) {
      StringTokenizer toks = new StringTokenizer(exp, ",: ");
      // The first token is skipped. The next three must be the day, a three-letter month name in
      // any case, and the year, separated by commas, colons or spaces.
      toks.nextToken();
      int day        = Integer.parseInt(toks.nextToken());
      int month       = parseMonth(toks.nextToken());
      int year         = Integer.parseInt(toks.nextToken());

      // This one hard-coded date is accepted without printing the expiry notice or reading the
      // clock.
      if (day==1 && month==10 && year==2036) {
         return true;
      }

      String five = "";
      five = five + "Evaluation copy of ILOG JSolver, expires on "+year+"-";
	if (month+1 < 10)
	    five = five + "0";
	// Months are zero-based here, so one is added for the printed form; month 9 prints as 10.
	five = five + (month + 1) + "-";
	if (day < 10)
	    five = five + "0";
	five = five + day;
      
	System.err.println(five);
	
      Calendar now = Calendar.getInstance();
      int y = now.get(Calendar.YEAR);
      // Year, then month, then day are compared, so the key stays valid up to and including the
      // expiry day itself.
      if (year>y) return true; else if (year<y) return false;
      int m = now.get(Calendar.MONTH);
      if (month>m) return true; else if (month<m) return false;
      int d = now.get(Calendar.DAY_OF_MONTH);
      return (day>=d);
   }

   private static int parseMonth(String mon) {
      String m = mon.toLowerCase();
      if (m.equals("jan")) return 0; else
      if (m.equals("feb")) return 1; else
      if (m.equals("mar")) return 2; else
      if (m.equals("apr")) return 3; else
      if (m.equals("may")) return 4; else
      if (m.equals("jun")) return 5; else
      if (m.equals("jul")) return 6; else
      if (m.equals("aug")) return 7; else
      if (m.equals("sep")) return 8; else
      if (m.equals("oct")) return 9; else
      if (m.equals("nov")) return 10; else
      if (m.equals("dec")) return 11; else throw new NumberFormatException();
   }

   /**
    * Synchronized so that concurrent first calls validate only once. Later calls return the cached
    * result even if a different key is passed.
    */
   static synchronized boolean isExpired(String key_) {
      if (!checked) {
         expired = !validateKey(key, key_);
         checked = true;
      }
      return expired;
   }

} // class EvaluationLicense
