package unnamed;

public class StringDecoder {
    private String encodedKey = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

    public StringDecoder() {
        // Flag 0 here differs from SecureConfig's flag 2; the derived key must match whatever
        // encrypted the input.
        this.encodedKey = Base64Util.encodeToString(this.encodedKey.getBytes(), 0);
    }

    public String transform(String src) {
        return StringCipher.decrypt(this.encodedKey, src);
    }

    public String decodeSafely(String src) {
        String result = StringCipher.decrypt(this.encodedKey, src);

        // Empty or null decryption output returns null before any Base64 step.
        if (StringUtils2.isEmpty(result)) return null;

        String decoded = null;
        try {
            byte[] bytes = Base64Util.decode(result, 0);
            decoded = new String(bytes);
        } catch (IllegalArgumentException e) {
            decoded = null;
        }
        return decoded;
    }
}
