package unnamed;

import java.util.Random;

public class SecureConfig {

    private static Random random;
    private String key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

    static {
        random = new Random();
    }

    public SecureConfig() {
        // The literal is replaced by its Base64 form (flag 2), and every encrypt and decrypt call
        // uses this derived key.
        key = Base64Util.encodeToString(key.getBytes(), 2);
    }

    public String encryptBytes(byte[] input) {
        // Bytes become Base64 text before encryption, so decrypting the result gives Base64 back,
        // not the raw bytes.
        String data = Base64Util.encodeToString(input, 2);
        return StringCipher.encrypt(key, data);
    }

    public String encrypt(String content) {
        return StringCipher.encrypt(key, content);
    }

    public String decrypt(String content) {
        return StringCipher.decrypt(key, content);
    }
}
