package kaos.core.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Random;

/** <p>This class generates UUIDs. </p>
 *  Use class method GenerateUID () to obtain new, unique GUIDs. Also it provides the toString() method to get a string representation of
 *    the generated UID */

public class UniqueIdentifier
{
  /**
   * Picks a fresh clock sequence only when the system clock is seen to step backwards.
   */
  private static Random randNum = new Random ();
  // Store previous timeStamp to handle time being moved backwards, and also to ensure
  // each timeStamp is unique
  private static  short timeAdjust = 0;  // In case the clock has moved backwards
  // Clock sequence, kept across calls; changes only when the clock moves backwards.
  private static short clockSeq = 0;
  /**
   * Raw millisecond reading from the previous call, before timeAdjust is added. The next reading
   * is compared with it to detect a repeated or backward clock.
   */
  private static long lastTime = 0;
  /**
   * Cleared only after all six octets parse. A failed read is therefore retried on every later
   * construction, and the fallback address is written again each time.
   */
  private static boolean firstTime = true;

  // The MAC address of this machine. Read from hardwareAddress.dat when the first UID is generated;
  // a fixed placeholder address is used if the file cannot be read.
  private static short [] hardwareAddress = new short [6];

  /**
   * Sixteen octets, each kept in the range 0 to 255 so toString prints exactly two hex digits per
   * element.
   */
  short [] UniqueIdentifierBytes = new short [16];

  public UniqueIdentifier ()
  {
      if ( firstTime ) {
        // First get the path to the configuration file.
        try {
          String path = System.getProperty("user.dir");
          File f = new File( path, "hardwareAddress.dat");
          // The file must start with twelve hex characters, read one byte each. A short file or a
          // non-hex pair throws and lands in the fallback.
          FileInputStream fs = new FileInputStream (f);
          DataInputStream ds = new DataInputStream (fs);
          char [] s = new char [2];
          String hs;

          // Retrieve the MAC address from the file, two hex characters per octet.
          s [0] = (char) ds.readByte ();
          s [1] = (char) ds.readByte ();
          hs = new String (s);
          hardwareAddress [0] = (short) Integer.parseInt (hs, 16);
          s [0] = (char) ds.readByte ();
          s [1] = (char) ds.readByte ();
          hs = new String (s);
          hardwareAddress [1] = (short) Integer.parseInt (hs, 16);
          s [0] = (char) ds.readByte ();
          s [1] = (char) ds.readByte ();
          hs = new String (s);
          hardwareAddress [2] = (short) Integer.parseInt (hs, 16);
          s [0] = (char) ds.readByte ();
          s [1] = (char) ds.readByte ();
          hs = new String (s);
          hardwareAddress [3] = (short) Integer.parseInt (hs, 16);
          s [0] = (char) ds.readByte ();
          s [1] = (char) ds.readByte ();
          hs = new String (s);
          hardwareAddress [4] = (short) Integer.parseInt (hs, 16);
          s [0] = (char) ds.readByte ();
          s [1] = (char) ds.readByte ();
          hs = new String (s);
          hardwareAddress [5] = (short) Integer.parseInt (hs, 16);

          firstTime = false;
        }
        // If the file is missing or unreadable, fall back to a fixed address;
        // then it's possible that a unique UID cannot be obtained on this machine.
        catch (Exception fe) {
          hardwareAddress [0] = 0;
          hardwareAddress [1] = 0;
          hardwareAddress [2] = 0xde;
          hardwareAddress [3] = 0xad;
          hardwareAddress [4] = 0xbe;
          hardwareAddress [5] = 0xef;
        }
      }

      synchronized (UniqueIdentifier.class) {
      // Generate time_low, time_mid, time_hi, and clock_seq
      // This takes care of timestamps being generated faster than our clock.
      boolean gotNoTime;
      long time;
      // Repeats only when timeAdjust has already reached Short.MAX_VALUE within the same
      // millisecond, spinning until the clock advances.
      do {
        gotNoTime = false;
        time = System.currentTimeMillis ();
        if (time < lastTime) {
          // System's clock has moved back in time
          clockSeq = (short) randNum.nextInt ();
          timeAdjust = 0;
        }
        else 
          if (time > lastTime)
            {
              // The time has moved forward; stay past the last adjusted time.
              if (time > lastTime + timeAdjust)
                timeAdjust = 0;
              else
                timeAdjust = (short) (lastTime + timeAdjust + 1 - time);
            }
          else 
            {
              // Going too fast. Bad to keep timeAdjust locked up at MAX_VALUE.
              if (timeAdjust == Short.MAX_VALUE) 
                {
                  gotNoTime = true;
                }
              else timeAdjust++;
            }
      }
      while (gotNoTime);

      // Stores the unadjusted reading, so every call within one millisecond compares equal and
      // gets the next timeAdjust.
      lastTime = time;
      if (timeAdjust != 0)
        time += (long) timeAdjust;

      // Split 64 bit value into octets.
      UniqueIdentifierBytes [0] = (short) ((time >>> 24) & 0xff);
      UniqueIdentifierBytes [1] = (short) ((time >>> 16) & 0xff);
      UniqueIdentifierBytes [2] = (short) ((time >>> 8) & 0xff);
      UniqueIdentifierBytes [3] = (short) ((time) & 0xff);
      UniqueIdentifierBytes [4] = (short) ((time >>> 40) & 0xff);
      UniqueIdentifierBytes [5] = (short) ((time >>> 32) & 0xff);
      UniqueIdentifierBytes [6] = (short) ((time >>> 56) & 0xf);
      UniqueIdentifierBytes [7] = (short) ((time >>> 48) & 0xff);

      // Set the CLOCKSEQ_HI for variant 1.
      int res_clockSeqHi = (clockSeq & 0x3F00) >> 8;
      res_clockSeqHi |= 0x80;
      UniqueIdentifierBytes [8] = (short) ((res_clockSeqHi) & 0xff);

      // CLOCKSEQ_LO
      UniqueIdentifierBytes [9] = (short) ((clockSeq) & 0xff);
      }

      // Copy 6 array elements into this array
      UniqueIdentifierBytes [10] = hardwareAddress [0];
      UniqueIdentifierBytes [11] = hardwareAddress [1];
      UniqueIdentifierBytes [12] = hardwareAddress [2];
      UniqueIdentifierBytes [13] = hardwareAddress [3];
      UniqueIdentifierBytes [14] = hardwareAddress [4];
      UniqueIdentifierBytes [15] = hardwareAddress [5];       
  }

     
  /***************************************************************************
   * Returns a string representation of this UID object. All alphabetic
   * characters are lowercase. Every octet is represented as a pair of
   * characters, grouped with dashes as 8-4-4-4-12 characters.
   **************************************************************************/
  public String toString () 
  {       
    String zero  = new String ("0");
    String valStr = null;

    String UniqueIdentifierStr = new String ();
    int i;

    // Process octets 0 - 3
    for ( i=0; i<4; i++ ) 
      {
        // Values are at most 0xff, so this yields one or two digits, and the loop pads to two.
        valStr = Long.toHexString(UniqueIdentifierBytes [i]);
        while ( valStr.length() < 2 ) 
          {
            valStr = zero.concat(valStr);
          }
        UniqueIdentifierStr = UniqueIdentifierStr.concat(valStr);
     }

    // Process octets 4 - 9
    for ( i=4; i<10; i++ ) 
      {
        UniqueIdentifierStr = UniqueIdentifierStr.concat("-");
        valStr = Integer.toHexString(UniqueIdentifierBytes [i++]);
        while ( valStr.length() < 2 ) 
          {
            valStr = zero.concat(valStr);
          }
        UniqueIdentifierStr = UniqueIdentifierStr.concat(valStr);

        valStr = Integer.toHexString(UniqueIdentifierBytes [i]);
        while ( valStr.length() < 2 ) 
          {
            valStr = zero.concat(valStr);
          }
        UniqueIdentifierStr = UniqueIdentifierStr.concat(valStr);
      }

     // The result is 36 characters: 32 hex digits and four dashes.
     UniqueIdentifierStr = UniqueIdentifierStr.concat("-");

     // Process octets 10 - 15
     for ( i=10; i<16; i++ ) 
       {
         valStr = Integer.toHexString (UniqueIdentifierBytes [i]);
         while ( valStr.length() < 2 ) 
           {
             valStr = zero.concat(valStr);
           }
         UniqueIdentifierStr = UniqueIdentifierStr.concat(valStr);
        }
      
      return UniqueIdentifierStr;
  }

  /**
   * Each call builds a new instance, which reads and updates the shared static clock state.
   */
  public static String GenerateUID ()
  {
      UniqueIdentifier uuid = new UniqueIdentifier ();
      return (uuid.toString ());
  }
} // end of class UniqueIdentifier
