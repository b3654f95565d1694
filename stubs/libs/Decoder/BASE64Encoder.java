/*
 * Stand-in for the BASE64Encoder class (package Decoder): Base64 by java.util.Base64's MIME encoder,
 * which like the old encoder breaks lines every 76 characters with '\n' (decode with a MIME decoder).
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] bytes) {
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(bytes);
    }
}
