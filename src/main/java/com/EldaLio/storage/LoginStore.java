/*
 * Persists login data in two places: typed values and Java-serialized objects in the private
 * "config" SharedPreferences, and a Gson JSON user list plus a udid string in files under a
 * directory on external storage. Objects stored through saveObject are serialized, hex-encoded,
 * then passed to TextCodec.encode, and loadObject undoes those steps in reverse order.
 * saveAccountUser and savePhoneUser maintain two legacy lists in preferences. removeUser and
 * upsertUser work on the file list through readUserList and writeUserList. migrateLegacyUsers
 * moves both preference lists into the file and blanks each one only after its write succeeds.
 */
package com.EldaLio.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.EldaLio.common.LApplication;
import com.EldaLio.user.LoginUser;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginStore {
    private static final String PREF_NAME = "config";
    /**
     * Shared by the user-list file and the udid file; both paths are built by appending a file
     * name, so the trailing slash is needed.
     */
    private static String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lgame/";
    private static String usersFileName = "SwitchUsers";


    /**
     * Preference keys of the two legacy lists; migrateLegacyUsers blanks them after copying their
     * entries to the file.
     */
    private static final String SAVE_USERS_KEY = "key_saveUsers";
    private static final String PHONE_USERS_KEY = "key_saveUsers_of_phone";



    /**
     * Each load/save pair reads or writes one key in the same private preference file; saves use
     * commit(), which writes synchronously before returning.
     */
    public static String loadString(Context c, String name, String val) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(name, val);
    }

    public static void saveString(Context c, String name, String val) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, val);
        editor.commit();
    }

    public static boolean loadBoolean(Context c, String name, boolean val) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(name, val);
    }

    public static void saveBoolean(Context c, String name, Boolean val) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(name, val);
        editor.commit();
    }

    public static int loadInt(Context c, String name, int val) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(name, val);
    }

    public static void saveInt(Context c, String name, int val) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(name, val);
        editor.commit();
    }

    public static Long loadLong(Context c, String name, Long val) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getLong(name, val);
    }

    public static void saveLong(Context c, String name, Long val) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(name, val);
        editor.commit();
    }

    public static void saveObject(Context c, String key, Object obj){
        try {
            SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // 创建字节输出流对象
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建字节对象输出流对象
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
            // 将对象写入字节流
            objectOutputStream.writeObject(obj);
            // 将字节流转成十六进制字符串后再编码
            String text = bytesToHex(baos.toByteArray());
            // The stored text is TextCodec output over the hex string, so loadObject must decode
            // before parsing hex.
            text = TextCodec.encode(text.getBytes());
            editor.putString(key, text);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each byte as two uppercase hex digits, so output length is twice the input length;
     * null gives null and an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer(bytes.length);

            for(int i = 0; i < bytes.length; ++i) {
                // Masking with 255 turns the signed byte into 0..255: byte -1 becomes 255, giving
                // "FF"; byte 5 gives "5", which the next step pads to "05".
                String byteHex = Integer.toHexString(255 & bytes[i]);
                if (byteHex.length() < 2) {
                    sb.append(0);
                }

                sb.append(byteHex.toUpperCase());
            }

            return sb.toString();
        }
    }

    /**
     * Returns null when the key is absent, when it holds an empty string (as clearString leaves
     * it), or when any I/O, stream or class-lookup error occurs.
     */
    public static Object loadObject(Context c, String key){
        Object obj = null;
        try {
            SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            if (sp.contains(key)) {
                String text = sp.getString(key, "");
                if (!TextUtils.isEmpty(text)){
                    text = TextCodec.decode(text);
                    byte[] objBytes = hexToBytes(text);
                    ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    obj = ois.readObject();
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Reverses bytesToHex; input is upper-cased and trimmed first, so lowercase digits are
     * accepted. Returns null on odd length or on any character outside 0-9 and A-F.
     */
    public static byte[] hexToBytes(String hex) {
        String hexString = hex.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        } else {
            byte[] retData = new byte[hexString.length() / 2];

            // i advances twice per pass (here and before the low digit), so at the store i is odd
            // and i / 2 is the pair's index: for "0A", i ends at 1, high is 0, low is 10, and
            // retData[0] becomes 10.
            for(int i = 0; i < hexString.length(); ++i) {
                char highChar = hexString.charAt(i);
                int high;
                if (highChar >= '0' && highChar <= '9') {
                    high = (highChar - 48) * 16;
                } else {
                    if (highChar < 'A' || highChar > 'F') {
                        return null;
                    }

                    high = (highChar - 65 + 10) * 16;
                }

                ++i;
                char lowChar = hexString.charAt(i);
                int low;
                if (lowChar >= '0' && lowChar <= '9') {
                    low = lowChar - 48;
                } else {
                    if (lowChar < 'A' || lowChar > 'F') {
                        return null;
                    }

                    low = lowChar - 65 + 10;
                }

                retData[i / 2] = (byte)(high + low);
            }

            return retData;
        }
    }



    /**
     * Writes an empty string rather than removing the key; loadObject treats that as no object and
     * returns null.
     */
    public static void clearString(Context c, String name) {
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, "");
        editor.commit();
    }


    /**
     * Ignores calls with an empty name or password. A matching name has its entry replaced by a
     * new LoginUser with the new password, moved to the end of the list; otherwise a new entry is
     * appended. Either way the whole list is re-saved under SAVE_USERS_KEY.
     */
    public static void saveAccountUser(Context c, String name, String psw) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
            return;
        }

        boolean isNamePswExists = false;
        // The unchecked cast assumes the key holds a serialized List<LoginUser>, as this method
        // saves it.
        List<LoginUser> loginUsers = (List<LoginUser>) loadObject(c, SAVE_USERS_KEY);
        if (null == loginUsers || loginUsers.size() <= 0) {
            loginUsers = new ArrayList<>();
        } else {
            for (LoginUser user : loginUsers) {
                if (user.getName().equals(name)) {
                    LoginUser tempUser = new LoginUser(user.getName(), psw);
                    // Removing inside the for-each is followed by break, so the iterator is not
                    // advanced after the list changes.
                    loginUsers.remove(user);
                    loginUsers.add(tempUser);
                    saveObject(c, SAVE_USERS_KEY, loginUsers);
                    isNamePswExists = true;
                    break;
                }
            }
        }
        if (!isNamePswExists) {
            loginUsers.add(new LoginUser(name, psw));
            saveObject(c, SAVE_USERS_KEY, loginUsers);
        }
    }

    /**
     * Differs from saveAccountUser: an entry with the same name and password is left as is and
     * nothing is saved, while the same name with a different password is replaced by a new entry
     * at the end of the list.
     */
    public static void savePhoneUser(Context c, String name, String psw) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
            return;
        }

        boolean isNameExists = false;
        List<LoginUser> loginUsers = (List<LoginUser>) loadObject(c, PHONE_USERS_KEY);
        if (null == loginUsers || loginUsers.size() <= 0) {
            loginUsers = new ArrayList<>();
        } else {
            for (LoginUser user : loginUsers) {
                if (user.getName().equals(name) && !user.getPsw().equals(psw)) {
                    LoginUser tempUser = new LoginUser(user.getName(), psw);
                    loginUsers.remove(user);
                    loginUsers.add(tempUser);
                    saveObject(c, PHONE_USERS_KEY, loginUsers);
                    return;
                }
            }
            // 同一号码只保留一份
            for (LoginUser user : loginUsers) {
                if (user.getName().equals(name)) {
                    isNameExists = true;
                    break;
                }
            }
        }

        // Appends only when no entry has this name, or when the stored list was missing or empty.
        if (!isNameExists) {
            loginUsers.add(new LoginUser(name, psw));
            saveObject(c, PHONE_USERS_KEY, loginUsers);
        }
    }

    /**
     * Works on the external-storage file, not on preferences. Removes the first entry whose name
     * matches and rewrites the file only if one was found; removing the last entry makes
     * writeUserList delete the file.
     */
    public static void removeUser(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        boolean isSuc = false;
        List<LoginUser> loginUsers = readUserList();
        if (null != loginUsers && loginUsers.size() > 0) {
            for (LoginUser user : loginUsers) {
                if (user.getName().equals(name)) {
                    loginUsers.remove(user);
                    isSuc = true;
                    break;
                }
            }
        }

        if (isSuc) {
            writeUserList(loginUsers);
        }
    }

    /**
     * Replaces the first file entry with the same name as tagLoginUser, moving it to the end, or
     * appends tagLoginUser when none matches or the file list is missing.
     */
    public static void upsertUser(Context c, LoginUser tagLoginUser) {
        if (null == c || null == tagLoginUser) {
            return;
        }

        boolean isSuc = false;
        List<LoginUser> loginUsers = readUserList();
        if (null != loginUsers && loginUsers.size() > 0) {
            String tagName;
            String tagPsw;
            LoginUser.LoginType tagType;
            for (LoginUser user : loginUsers) {
                tagName = tagLoginUser.getName();
                tagPsw = tagLoginUser.getPsw();
                tagType = tagLoginUser.getType();
                // A target with an empty name, or with an empty password when its type is not
                // FAST_LOGIN, never matches, so it falls through to the append below.
                if (TextUtils.isEmpty(tagName) || (TextUtils.isEmpty(tagPsw) && LoginUser.LoginType.FAST_LOGIN != tagType)) {
                    continue;
                }
                if (tagLoginUser.getName().equals(user.getName())) {
                    loginUsers.remove(user);
                    loginUsers.add(tagLoginUser);
                    isSuc = true;
                    break;
                }
            }
        }

        if (!isSuc) {
            if (null == loginUsers) {
                loginUsers = new ArrayList<>();
            }
            loginUsers.add(tagLoginUser);
            isSuc = true;
        }

        if (isSuc) {
            writeUserList(loginUsers);
        }
    }

    /**
     * 写入失败时返回 false
     */
    public static boolean writeUserList(List<LoginUser> loginUserList) {
        // A non-empty list is saved as Gson JSON passed through TextCodec.encode, overwriting the
        // file; false is returned only when writeFile throws. A null or empty list deletes the
        // file instead and still returns true.
        if (null != loginUserList && loginUserList.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(loginUserList);
            if (!TextUtils.isEmpty(json)) {
                json = TextCodec.encode(json.getBytes());
                String dataFilePath = dataDir + usersFileName;
                try {
                    writeFile(dataFilePath, json);
                } catch (IOException e) {
                    return false;
                }
            }

        } else {
            String dataFilePath = dataDir + usersFileName;
            File f = new File(dataFilePath);
            if (f.exists()) {
                try {
                    f.delete();
                } catch (Exception e) {

                }
            }
        }
        return true;
    }

    /**
     * Lines are concatenated without separators before TextCodec.decode, so the stored text is
     * read back as one string. Returns null when the file cannot be opened or read.
     */
    public static List<LoginUser> readUserList() {
        List<LoginUser> userList = null;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dataDir + usersFileName))));
            StringBuffer stringBuffer = new StringBuffer();
            String findLine;
            while ((findLine = reader.readLine()) != null) {
                stringBuffer.append(findLine);
            }
            String json = stringBuffer.toString();
            json = TextCodec.decode(json);

            // The TypeToken subclass carries the generic List<LoginUser> type, which Gson needs to
            // build LoginUser elements instead of maps.
            final Type userListType = new LoginUserListType().getType();
            Gson gson = new Gson();
            userList = gson.fromJson(json, userListType);
        } catch (IOException e) {
            // just ignore
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return userList;
    }

    /**
     * Creates missing parent directories, then replaces any existing content, since
     * FileOutputStream opens without append.
     */
    private static void writeFile(String filePath, String content) throws IOException {
        new File(filePath).getParentFile().mkdirs();
        FileOutputStream fileWriter = new FileOutputStream(filePath);
        try {
            fileWriter.write(content.getBytes());
        } finally {
            fileWriter.close();
        }
    }

    /**
     * Empty ids are not written; write errors are dropped, so callers cannot tell whether the file
     * was saved.
     */
    public static void saveUdid(String udid) {
        if (TextUtils.isEmpty(udid)) {
            return;
        }
        udid = TextCodec.encode(udid.getBytes());
        String dataFilePath = dataDir + "udid";
        try {
            writeFile(dataFilePath, udid);
        } catch (IOException e) {
            // just ignore
        }
    }

    /**
     * Returns the empty string when the udid file is missing or unreadable.
     */
    public static String readUdid() {
        String udid = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dataDir + "udid"))));
            StringBuffer stringBuffer = new StringBuffer();
            String findLine;
            while ((findLine = reader.readLine()) != null) {
                stringBuffer.append(findLine);
            }
            udid = stringBuffer.toString();
            udid = TextCodec.decode(udid);
        } catch (IOException e) {
            // just ignore
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return udid;
    }

    // 将偏好设置中旧的账号列表迁移到统一的用户文件中
    public static void migrateLegacyUsers() {
        // Legacy entries carry no type, so each is tagged before merging; entries are appended to
        // the file list without checking for names already present.
        List<LoginUser> loginAccountUsers = (List<LoginUser>) loadObject(LApplication.getAppContext(), SAVE_USERS_KEY);
        if (null != loginAccountUsers && loginAccountUsers.size() > 0) {
            List<LoginUser> tempList = new ArrayList<>();
            for (LoginUser user : loginAccountUsers) {
                // 在转移前给类型赋值，供于读取能和phone数据统一
                user.setType(LoginUser.LoginType.ACCOUNT_PWD);
                tempList.add(user);
            }
            List<LoginUser> totalList = readUserList();
            if (null == totalList) {
                totalList = new ArrayList<>();
            }
            totalList.addAll(tempList);
            // The old list is cleared only once the merged list is written.
            if (writeUserList(totalList)) {
                clearString(LApplication.getAppContext(), SAVE_USERS_KEY);
            }
        }

        // The file is read again here, so this merge includes the account entries written by the
        // first block.
        List<LoginUser> loginPhoneUsers = (List<LoginUser>) loadObject(LApplication.getAppContext(), PHONE_USERS_KEY);
        if (null != loginPhoneUsers && loginPhoneUsers.size() > 0) {
            List<LoginUser> tempList = new ArrayList<>();
            for (LoginUser user : loginPhoneUsers) {
                // 在转移前给类型赋值，供于读取能和其它数据统一
                user.setType(LoginUser.LoginType.PHONE_CODE);
                tempList.add(user);
            }
            List<LoginUser> totalList = readUserList();
            if (null == totalList) {
                totalList = new ArrayList<>();
            }
            totalList.addAll(tempList);
            if (writeUserList(totalList)) {
                clearString(LApplication.getAppContext(), PHONE_USERS_KEY);
            }
        }
    }
}
