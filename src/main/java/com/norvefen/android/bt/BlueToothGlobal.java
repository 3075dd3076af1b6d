/*
 * Holds the integer codes and string keys that the Bluetooth layer and its callers use to tag
 * Android Handler messages, activity request results and Bundle entries, plus the private decode
 * routine that builds every string constant. The string constants are computed by decode during
 * static initialization, in declaration order, so each is ready before any other class can read
 * it. The integer codes fall into bands: 1 to 13 for low-level handler events, 10001 and 10002 for
 * starting and stopping communication, 1003 to 1011 for connection status, and 2001 upward for
 * device operation results.
 */
package com.norvefen.android.bt;

public class BlueToothGlobal {

    // Intent request codes
    public static final int REQUEST_CONNECT_DEVICE = 1;
    public static final int REQUEST_ENABLE_BT = 2;

    public static final int FOR_RESULT_OK = 1;

    // Handler message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_READ_TIMEOUT = 6;
    public static final int MESSAGE_READ_FORMAT_ERROR = 7;
    public static final int MESSAGE_SEND_DATA = 8;
    public static final int MESSAGE_CONNECTION_LOST = 9;
    public static final int MESSAGE_CONNECTION_FAIL = 10;
    public static final int MESSAGE_SERVICE_STOP = 11;
    public static final int MESSAGE_CONNECTED = 12;
    public static final int MESSAGE_DELAY_SEND_BT_COMMAND = 13;

    /**
     * These sit far above every other band, so neither can collide with a status or message code
     * defined here.
     */
    public static final int MESSAGE_START_COMMUNICATION = 10001;
    public static final int MESSAGE_STOP_COMMUNICATION = 10002;

    public static final int MESSAGE_STATUS_TRY_PAIRING = 1003;
    public static final int MESSAGE_STATUS_ONLINE_DEVICE_LIST = 1004;
    public static final int MESSAGE_STATUS_NO_BLUETOOTH_MODULE = 1005;
    public static final int MESSAGE_STATUS_BLUETOOTH_NOT_ENABLE = 1006;

    public static final int MESSAGE_STATUS_DEVICE_NOT_FOUND = 1007;

    /**
     * user stopped the connection
     */
    public static final int MESSAGE_STATUS_DISCONNECT_REQUESTED = 1008;

    /**
     * the blue tooth module was turned off
     */
    public static final int MESSAGE_STATUS_BLUETOOTH_OFF = 1009;

    /**
     * when data transfer begins
     */
    public static final int MESSAGE_STATUS_TRANSFER_DATA = 1010;

    /**
     * after blue tooth device scanned, finish this phase
     */
    public static final int MESSAGE_STATUS_DEVICE_DISCOVERY_FINISHED = 1011;

    /**
     * after the data is fetched for final
     */
    public static final int MESSAGE_STATUS_DATA_FETCHED = 2001;

    /**
     * when the data fetch gets timeout
     */
    public static final int MESSAGE_STATUS_DATA_FETCHED_TIMEOUT = 2002;

    /**
     * Most operations from here on have a result code and a timeout code one higher, such as 2003
     * and 2004. The pairing does not hold everywhere, so each code should be matched by name.
     */
    public static final int MESSAGE_STATUS_DEVICE_FIRMWARE_FETCHED = 2003;
    public static final int MESSAGE_STATUS_DEVICE_FIRMWARE_FETCHED_TIMEOUT = 2004;

    public static final int MESSAGE_STATUS_DEVICE_TIME_UPDATED = 2005;
    public static final int MESSAGE_STATUS_DEVICE_TIME_UPDATED_TIMEOUT = 2006;

    public static final int MESSAGE_STATUS_DEVICE_USER_DATA_DELETED = 2007;
    public static final int MESSAGE_STATUS_DEVICE_USER_DATA_DELETED_TIMEOUT = 2008;

    public static final int MESSAGE_STATUS_DEVICE_TIME_RESERVATION = 2009;
    public static final int MESSAGE_STATUS_DEVICE_TIME_RESERVATION_TIMEOUT = 2010;

    public static final int MESSAGE_STATUS_DEVICE_TYPE = 2011;
    public static final int MESSAGE_STATUS_DEVICE_TYPE_TIMEOUT = 2012;

    // start measurement because of remote command
    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STARTING = 2013;
    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STARTING_TIMEOUT = 2014;

    // when blood pressure is measuring
    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STARTING_REALTIME_MEASUREMENT_DATA = 2015;

    // when measurement finishes, fetch the finial data
    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STARTING_FINAL_DATA = 2016;

    // stop measurement because user pressed stop button
    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STARTING_PHYSICAL_STOP = 2017;

    // stop measurement from the app side
    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STARTING_APP_STOP = 2018;

    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STARTING_FAIL = 2019;

    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STARTING_LOW_BATTERY = 2020;

    public static final int MESSAGE_STATUS_DEVICE_DELETE_TIME_RESERVATION = 2021;
    public static final int MESSAGE_STATUS_DEVICE_DELETE_TIME_RESERVATION_TIMEOUT = 2022;

    /**
     * stop measurement command is send completely
     */
    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STOP = 2023;

    /**
     * stop measurement command can not be send completely
     */
    public static final int MESSAGE_STATUS_DEVICE_REMOTE_STOP_TIMEOUT = 2024;

    public static final int MESSAGE_STATUS_DEVICE_PHYSICAL_STARTING = 2025;

    public static final int MESSAGE_STATUS_DEVICE_USER_LATEST_RECORD_FETCHED = 2026;
    public static final int MESSAGE_STATUS_DEVICE_USER_LATEST_RECORD_FETCHED_TIMEOUT = 2027;
    /**
     * This has the same value 7 as MESSAGE_READ_FORMAT_ERROR, so a receiver switching on the code
     * cannot tell the two apart.
     */
    public static final int MESSAGE_STATUS_DEVICE_USER_LATEST_RECORD_DATA_FORMAT_ERROR = 7;

    /**
     * get real time record
     */
    public static final int MESSAGE_STATUS_DEVICE_REAL_TIME_RECORD_FETCHED = 2028;
    /**
     * The timeout is 2030 and the failure code is 2029, out of declaration order, so the
     * result-plus-one pairing does not hold for this group.
     */
    public static final int MESSAGE_STATUS_DEVICE_REAL_TIME_RECORD_FETCHED_TIMEOUT = 2030;
    public static final int MESSAGE_STATUS_DEVICE_REAL_TIME_RECORD_FAIL = 2029;

    public static final int MESSAGE_STATUS_DEVICE_GET_RESERVATION_INFO = 2031;
    public static final int MESSAGE_STATUS_DEVICE_GET_RESERVATION_INFO_TIMEOUT = 2032;

    public static final int MESSAGE_STATUS_DEVICE_GET_BT_STANDBY_TIME = 2033;
    public static final int MESSAGE_STATUS_DEVICE_GET_BT_STANDBY_TIME_TIMEOUT = 2034;

    public static final int MESSAGE_STATUS_DEVICE_SET_BT_STANDBY_TIME = 2035;
    public static final int MESSAGE_STATUS_DEVICE_SET_BT_STANDBY_TIME_TIMEOUT = 2036;

    public static final int MESSAGE_STATUS_DEVICE_SET_CURRENT_USER = 2037;
    public static final int MESSAGE_STATUS_DEVICE_SET_CURRENT_USER_TIMEOUT = 2038;

    public static final int MESSAGE_STATUS_WT_HL620 = 2039;
    public static final int MESSAGE_STATUS_WT_HL620_FAIL = 2040;
    /**
     * The timeout is two above the success code here because the failure code takes 2040.
     */
    public static final int MESSAGE_STATUS_WT_HL620_TIMEOUT = 2041;

    public static final int MESSAGE_STATUS_DEVICE_LATEST_RECORD_FETCHED = 2042;
    public static final int MESSAGE_STATUS_DEVICE_LATEST_RECORD_FETCHED_TIMEOUT = 2043;

    public static final int MESSAGE_STATUS_DEVICE_GET_BPM_ALL_RECORDS = 2044;
    public static final int MESSAGE_STATUS_DEVICE_GET_BPM_ALL_RECORDS_TIMEOUT = 2045;

    public static final int MESSAGE_STATUS_DEVICE_PHYSICAL_CURRENT_USER_CHANGED = 2046;
    public static final int MESSAGE_STATUS_DEVICE_PHYSICAL_CURRENT_USER_CHANGED_TIMEOUT = 2047;

    public static final int MESSAGE_STATUS_DEVICE_LATEST_RECORD_NO_DATA = 2048;

    /**
     * Each string constant is its stored argument run through decode at class initialization. To
     * change one, store the masked form of the wanted text, since applying the same position-based
     * masks again restores the original. decode reads only its parameter and locals, so calling it
     * before the class has finished initializing gives the same result.
     */
    public static final String BUNDLE_KEY_DATA = decode("");

    public static final String HL_BLE_SERVICE = decode("");

    public static final String STANDARD_BLOOD_PRESSURE_SERVICE = decode("");

    // bundle for blue device list
    public static final String BUNDLE_ONLINE_DEVICE_LIST = decode("");

    public static final String Client_Characteristic_Configuration = decode("");

    public static final String DEVICE_NAME = decode("");

    public static final String HL_BLE_WRITE_UUID = decode("");
    public static final String HL_BLE_READ_UUID = decode("");

    public static final String UUID = decode("");

    public static final String STANDARD_BLOOD_PRESSURE_SERVICE_BPM_UUID = decode("");

    public static final String TOAST = decode("");

    public static final String BUNDLE_KEY_DEVICE_TYPE = decode("");

    public static final String BUNDLE_KEY_BLUETOOTH_INFO = decode("");

    public static final String DEVICE_ADRESS = decode("");

    public static final String STANDARD_BLOOD_PRESSURE_SERVICE_BPF_UUID = decode("");
    public static final String STANDARD_BLOOD_PRESSURE_SERVICE_ICP_UUID = decode("");

    /**
     * XORs each character with a five-value repeating key and interns the result.
     */
    private static String decode(String encoded) {
        // toCharArray returns a fresh array, so masking in place leaves the argument untouched. A
        // null argument throws here, and because decode runs from static initializers, that
        // exception would stop the whole class from loading.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The key repeats every five characters. For example, index 7 gives 7 % 5 = 2, so the
            // mask is 106, and index 9 gives 4, which falls to the default mask 65.
            switch (index % 5) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 65;
                    break;
            }
            // Every mask is below 128, so only the low seven bits of a char can change. For
            // example, code 100 at index 0 becomes 100 ^ 11 = 111, and XORing 111 with 11 again
            // gives back 100.
            chars[index] = (char) (mask ^ chars[index]);
        }
        // Interning returns the JVM's canonical instance, so each constant is reference-equal to
        // any identical literal or other interned string with the same text.
        return new String(chars).intern();
    }

}
