/*
 * Static hash helpers: a string hashes by its lower-cased form, so "Key" and "KEY" collide, while
 * an int or a char hashes to its own value ('A' gives 65).
 */
package app.chart;

public class CaseInsensitiveHash
{
   public static int hashLowerCase(String key)
   {
      return key.toLowerCase().hashCode();
   }
   
   public static int hashInt(int key)
   {
      return key;
   }
   
   public static int hashChar(char c)
   {
      return c;
   }

   public static int hash(String key)
   {
      return hashLowerCase(key);
   }

   public static int hash(int key)
   {
      return hashInt(key);
   }

   public static int hash(char c)
   {
      return hashChar(c);
   }
}
