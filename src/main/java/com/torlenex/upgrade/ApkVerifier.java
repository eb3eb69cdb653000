/*
 * Checks a downloaded APK before it is installed. checkFileMd5 hashes the file's bytes and
 * compares them with an expected hex checksum. verifySignature compares the MD5 of the installed
 * app's first signing certificate with that of the archive. Both hashes are lowercase 32-digit hex
 * strings, built by md5File and md5Hex. verifySignature reads the package manager through
 * UpgradeManager.application, so UpgradeManager.init must have run in the main process first.
 */
package com.torlenex.upgrade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ApkVerifier {

    public static boolean checkFileMd5(File file, String fileMD5Checksum) {
        // A null or empty expected checksum skips the check and returns true, and a read failure
        // gives false.
        if (!TextUtils.isEmpty(fileMD5Checksum)) {
            boolean valid = true;
            try {
                // The comparison is case-sensitive against md5File's lowercase hex, so an
                // uppercase checksum fails. A path that is not a regular file gives null here, so
                // it never matches.
                valid = fileMD5Checksum.equals(md5File(file));
            } catch (NoSuchAlgorithmException e) {
                // ignore this
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                valid = false;
            }

            return valid;
        }
        return true;
    }

    /**
     * 校验apk文件的签名
     * 注意只比较第一个签名值
     */
    public static boolean verifySignature(File newApk) {
        String newApkPath = newApk.getAbsolutePath();
        PackageManager pm = UpgradeManager.application.getPackageManager();
        PackageInfo currentPkgInfo = null;
        try {
            currentPkgInfo = pm.getPackageInfo(UpgradeManager.application.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        String currentMd5 = null;
        // A null package info leaves its hash null, which the empty check below turns into false.
        // An info with no signatures returns false at once.
        if (currentPkgInfo != null) {
            Signature[] signatures = currentPkgInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            currentMd5 = md5Hex(signatures[0].toByteArray());
        }

        // getPackageArchiveInfo returns null for a file it cannot parse as a package, and that
        // path also ends in false.
        PackageInfo newPkgInfo = pm.getPackageArchiveInfo(newApkPath, PackageManager.GET_SIGNATURES);

        String newMd5 = null;
        if (newPkgInfo != null) {
            Signature[] signatures = newPkgInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            newMd5 = md5Hex(signatures[0].toByteArray());
        }

        if (TextUtils.isEmpty(currentMd5) || TextUtils.isEmpty(newMd5)) {
            return false;
        }

        return currentMd5.equals(newMd5);
    }

    private static String md5File(File file) throws NoSuchAlgorithmException, IOException {
        if (file.isFile()) {
            // Reads 100 KB at a time, so a large APK is hashed without loading it whole.
            byte[] buffer = new byte[100 * 1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);

            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();
            // Signum 1 makes the 16 digest bytes a positive number, so a first byte of 0x80 or
            // more does not yield a minus sign.
            BigInteger bigInt = new BigInteger(1, digest.digest());

            // Zero-padded to 32 digits, so a digest that starts with 0 matches its checksum.
            return String.format("%032x", bigInt);

        } else {
            return null;
        }
    }

    public static String md5Hex(byte[] data) {
        String md5Hex = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.reset();
            digest.update(data);
            byte[] md5Bytes = digest.digest();

            for (byte b : md5Bytes) {
                // Pads each byte to two digits: 0x0a gives "a" from toHexString, so "0" is
                // prepended, keeping 32 characters for 16 bytes.
                if (Integer.toHexString(0XFF & b).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0XFF & b));
                } else {
                    md5StrBuff.append(Integer.toHexString(0XFF & b));
                }
            }
            md5Hex = md5StrBuff.toString();

        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Null if MD5 is unavailable, which verifySignature treats like an empty hash and so
        // returns false.
        return md5Hex;
    }
}
