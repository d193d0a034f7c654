/*
 * Static checks used around a download: free space on the volume holding a path, and whether a
 * path under external storage is mounted and, on API 23 and later, covered by both storage
 * permissions. It also produces MD5 digests of a file or string as 32 hexadecimal characters, for
 * comparison with an expected checksum.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility functions for storage checks and MD5 check.
 */
public class FileUtils {
	
	/**
	 * Block size is held in a long before multiplying, so large volumes do not overflow: 4096-byte
	 * blocks times 1,000,000 free blocks gives 4,096,000,000 bytes, above the int range.
	 */
	private static long getAvailableBytes(String path) {  
	      
	    StatFs stat = new StatFs(path); 
	    
	    long blockSize = stat.getBlockSize();  
	  
	    long availableBlocks = stat.getAvailableBlocks();  
	  
	    return blockSize * availableBlocks;  	 
	}
	
	public static boolean hasEnoughSpace(long totalSize,String path) {

		// The test is strict, so free space exactly equal to the needed size counts as not enough.
		return getAvailableBytes(path) > totalSize;
	}

    /**
     * Check if external storage is available for the given path.
     * 
     * @return true/false according to check status.
     */
    public static boolean isStorageAvailable(Context context,String path) {
    	
        // Paths are matched by substring against the external storage root; any other path is
        // reported available without further checks.
        if(path.contains(Environment.getExternalStorageDirectory().getPath())) {
	    	
            boolean available = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            
			// Runtime permissions exist only from API 23, so older devices rely on the mount state
			// alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				available = available && hasStoragePermissions(context);
			}
        
            return available;
        }
        
        return true;
    }

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean hasStoragePermissions(Context context) {

		// Both read and write permission must be granted.
		return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE,context) &&
				hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context);
	}

	private static boolean hasPermission(@NonNull String permission, Context context) {

		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
	
	 /**
     * Verify if a MD5 checksum equals with a file.
     * 
     * @param md5
     * @param updateFile
     * @return true if the checksum matches with the file.
     */
	
    public static boolean verifyMd5(String md5, File updateFile) {
    	
        boolean md5Valid = false;
        // An empty expected digest or a null file makes the result false without reading anything.
        if (!TextUtils.isEmpty(md5) && updateFile != null) {
            String calculatedDigest = computeMd5(updateFile);
            
            if (calculatedDigest == null) {
            	
                Log.e("MD5", "calculatedDigest null");
            } else {
            	
                Log.v("MD5", "Calculated digest: " + calculatedDigest);
                Log.v("MD5", "Provided digest: " + md5);

                // Compared ignoring case because the computed digest is lowercase while the
                // expected one may use capitals.
                md5Valid = calculatedDigest.equalsIgnoreCase(md5);
            }
        } else {
        	
            Log.e("MD5", "MD5 string empty or updateFile null");
        }

        return md5Valid;
    }

    /**
     * Computes MD5 checksum of the input file.
     * 
     * @param updateFile
     * @return null checksum if there is no such Algorithm or the file cannot be opened
     */
    public static String computeMd5(final File updateFile) {
    	
        MessageDigest digest = null;
        
        try {
        	
            digest = MessageDigest.getInstance("MD5");
            
        } catch (final NoSuchAlgorithmException e) {
        	
            Log.e("MD5", "Exception while getting digest", e);
            
            return null;
        }

        InputStream is;
        
        try {
        	
            is = new FileInputStream(updateFile);
            
        } catch (final FileNotFoundException e) {
        	
            Log.e("MD5", "Exception while getting FileInputStream", e);
            
            return null;
        }

        final byte[] buffer = new byte[8192];
        
        int read;

        try {
        	
            // The whole file is fed to the digest in 8 KB blocks until read stops returning data.
            while ((read = is.read(buffer)) > 0) 
            {
                digest.update(buffer, 0, read);
            }
            
            final byte[] md5sum = digest.digest();
            
            // Signum 1 reads the digest bytes as unsigned; toString(16) drops leading zeros, so
            // %32s pads on the left with spaces that become zeros, turning a 31-digit result into
            // 32 characters.
            final BigInteger bigInt = new BigInteger(1, md5sum);
            
            return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
            
        } catch (final IOException e) {
        	
            // Read errors escape as an unchecked exception, unlike a missing algorithm or file,
            // which return null.
            throw new RuntimeException("Unable to process file for MD5", e);
            
        } finally {
        	
            try {
               
                is.close();
                
            } catch (final IOException e) {
            	
                Log.e("MD5", "Exception on closing MD5 input stream", e);
            }
        }
    }
    
    public static String computeStringMd5(String input) {
		// Returned unchanged, as an empty string, if MD5 is unavailable.
		String md5 = "";

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			digest.update(input.getBytes());

			byte[] messageDigest = digest.digest();

			StringBuilder builder = new StringBuilder();

			for (byte b : messageDigest) {
				// Each byte becomes two hex digits (0x0a gives "0a"), so the result is 32 characters
				// like computeMd5 output.
				builder.append(String.format("%02x", b & 0xFF));
			}

			md5 = builder.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5;
	}
}
