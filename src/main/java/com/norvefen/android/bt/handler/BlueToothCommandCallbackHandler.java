/*
 * Turns Bluetooth status messages into typed callbacks. handleMessage switches on msg.what and
 * takes the device info parcel, plus any raw byte payload, out of the message's Bundle using keys
 * from the STRINGS table. Where there is a payload, it parses it with the command and parser
 * classes before calling the matching Command method. Each result callback is an empty method, so
 * a subclass overrides only the ones it needs; handleOtherMessage gets unlisted message codes, and
 * DataFormatException gets the caught parse failures. The fields aBundle, aInfo and byteData keep
 * whatever the last message put in them, so cases that read no Bundle report device info left by
 * an earlier message.
 */
package com.norvefen.android.bt.handler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvevo.android.tools.ByteArrays;
import com.galvevo.android.tools.HexCodec;
import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.android.bt.command.CommandGetBTStandByTime;
import com.norvefen.android.bt.command.CommandGetDeviceLatestRecord;
import com.norvefen.android.bt.command.CommandGetDeviceRecords;
import com.norvefen.android.bt.command.CommandGetDeviceUserLatestRecord;
import com.norvefen.android.bt.command.CommandGetVersion;
import com.norvefen.android.bt.command.bpm.CommandGetReservationInfo;
import com.norvefen.android.bt.command.bpm.CommandRemoteStarting;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.FirmwareVersion;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bg.BGRecords;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;
import com.norvefen.tools.bp.BPRecords;
import com.norvefen.tools.bp.BPValues;
import com.norvefen.tools.bp.ReservationInfo;

import java.util.ArrayList;

/**
 * Dispatches Bluetooth command results to overridable callbacks.
 */
public abstract class BlueToothCommandCallbackHandler extends Handler { 
    /**
     * Masked with the same XOR scheme as STRINGS. It is protected, so subclasses can read it.
     * decode reads no static field, so calling it from these initializers works even though it is
     * declared further down.
     */
    protected static final String                   TAG = decode("");
    // Masked string table, decoded once when the class is loaded
    private static final String[]                   STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    /**
     * The Activity given to the constructor. It is passed to setAct or execute on each parsed
     * record set before that set reaches its callback.
     */
    Activity                                        act = null;
    /**
     * The data Bundle of the message being handled. Each case that calls getData overwrites it.
     */
    Bundle                                          aBundle = null;
    /**
     * Device info from the latest message that carried some. Cases that read no Bundle reuse it,
     * so it stays null until such a message has been handled.
     */
    BTInfo                                          aInfo = null;
    /**
     * Raw payload from the latest message that carried a byte array. It keeps that array until
     * another such message arrives.
     */
    byte[]                                          byteData = null;
    
    /**
     * The implicit super() is the no-argument Handler constructor, which binds to the calling
     * thread's Looper and throws if that thread has none. All callbacks then run on that thread.
     */
    public BlueToothCommandCallbackHandler(Activity act) {
        this.act = act;
    }

    // Each character is XOR-ed with a rolling five-value key
    private static String decode(String masked) {
        // toCharArray returns a new array, so masking it in place leaves the argument string
        // unchanged.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position modulo 5 and repeats every five characters. For
            // example, index 7 gives 7 % 5 = 2, so the key is 89; index 10 gives 0, so the key is
            // 64.
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 99;
                    break;
            }
            // XOR is its own inverse, so this one routine both masks and unmasks. Every key is
            // below 128, so only the low seven bits of each character change.
            chars[i] = (char) (key ^ chars[i]);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case reads its own Bundle keys. Depending on the case, msg.arg1 carries a record
        // type, a status, a user number, an error code or a sub-command.
        switch (msg.what) {
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_TYPE:
                aBundle = msg.getData();
                // Bundle.getParcelable returns null when the key is absent, so each case's key has
                // to be the one the sender stored under.
                aInfo = aBundle.getParcelable(STRINGS[26]);
                DeviceType deviceType = aBundle.getParcelable(STRINGS[51]);
                CommandDetectDevice(aInfo, deviceType);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_TYPE_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[27]);
                CommandDetectDeviceTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_FIRMWARE_FETCHED: {
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[36]);
                byteData = aBundle.getByteArray(STRINGS[13]);
                // Parsed before the callback and logged after it. The info parcel is stored in
                // aInfo, but CommandGetVersion receives only the version.
                FirmwareVersion firmwareVersion = CommandGetVersion.parseValuesHexData(byteData);
                CommandGetVersion(firmwareVersion);
                Log.i(STRINGS[44], STRINGS[6] + firmwareVersion.getVersionInfo());
                
            }
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_FIRMWARE_FETCHED_TIMEOUT:
                // No Bundle is read here, so aBundle, aInfo and byteData keep the values from an
                // earlier message.
                CommandGetVersionTimeout();
                Log.e(STRINGS[9], STRINGS[11]);
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_LATEST_RECORD_FETCHED:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[1]);
                byteData = aBundle.getByteArray(STRINGS[24]);
                Log.i(STRINGS[18], STRINGS[38] + msg.arg1);
                try {
                    // arg1 selects the record type: 1 gives BPValues and 2 gives one BG record.
                    // Any other value calls no callback and reports no error.
                    if(msg.arg1 == 1) {
                        BPValues bpValues = CommandGetDeviceLatestRecord.getBPRecords(byteData);
                        bpValues.setAct(act);
                        CommandGetDeviceLatestRecord(aInfo, bpValues);
                    } 
                    else if(msg.arg1 == 2) {
                        BGRecord bgRecords = CommandGetDeviceLatestRecord.getBGRecord(byteData);
                        // The single record is wrapped and executed with the Activity before the
                        // callback, the same order the other single-record cases use.
                        BGRecords bgRecord = new BGRecords(bgRecords);
                        bgRecord.execute(act);
                        CommandGetDeviceLatestRecord(aInfo, bgRecord);
                    }
                } catch (com.norvefen.tools.DataFormatException e) {
                    // A parse failure from either branch goes to the abstract handler with its
                    // message, and no record callback is made.
                    DataFormatException(e.getMessage());
                }
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_LATEST_RECORD_NO_DATA:
                // No Bundle is read, so the info reported is whatever aInfo held from the last
                // message that set it, or null if none did.
                CommandGetDeviceLatestRecordNoData(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_LATEST_RECORD_FETCHED_TIMEOUT:
                // Like the no-data case, this reports the aInfo left by an earlier message.
                CommandGetDeviceLatestRecordTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_BPM_ALL_RECORDS:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[41]);
                byteData = aBundle.getByteArray(STRINGS[25]);
                Object bloodpressureHeader = null;
                try {
                    // The header is parsed from a slice that starts at offset 8 of the payload. It
                    // decides the user count and the record count per user used in the loop below.
                    bloodpressureHeader = HeadDataParser.getInstance().parseHeaderHexData(ByteArrays.copyRange(byteData, 8, 24));
                } catch (com.norvefen.tools.DataFormatException e1) {
                    DataFormatException(e1.getMessage());
                    // A header parse failure leaves the case at once, so no records are read and
                    // neither callback runs.
                    break;
                }
                BPValues values = new BPValues();
                values.setAct(act);
                // Records for every user are added to the list returned by values.getRecordList,
                // and values is what the callback receives.
                ArrayList<BPRecord> recList = values.getRecordList();
                if(bloodpressureHeader instanceof BPHeader){
                    try {
                        int totalUserCount = ((BPHeader) bloodpressureHeader).getTotalUsers();
                        int maxUserRecords = ((BPHeader) bloodpressureHeader).getMaxRecordsPerUser();
                        // Walks from the last user down to user 0, so the highest-numbered user's
                        // records come first.
                        for(int i=totalUserCount-1; i >= 0; i --) {
                            // Logs the whole payload as hex once for each user pass.
                            Log.i(STRINGS[19],HexCodec.toHexString(byteData));
                            ((BPHeader) bloodpressureHeader).setCurrentUser(i);
                            // Worked example with maxUserRecords = 60: user 0 spans 40 to 528 and
                            // user 1 spans 536 to 1024. Each slice is maxUserRecords * 8 = 480
                            // bytes long, the first starts at 8 + 24 + 8 = 40, and each later
                            // slice starts 8 bytes after the previous one ends.
                            int startRecord = 8+24+(maxUserRecords*8)*i+(i+1)*8+i*8;
                            int endRecord = 8+24+(maxUserRecords*8)*(i+1)+(i+1)*8+(i+1)*8;
                            byte[] data = ByteArrays.copyRange(byteData,startRecord ,endRecord);
                            BPValues av = BPRawDataParser.getInstance().parseValuesHexData((BPHeader) bloodpressureHeader, data);
                            // Appends this user's parsed records to the combined list.
                            recList.addAll(av.getRecordList());
                        }
                        
                        // Called only after every user's slice has parsed. A failure in any slice
                        // skips it, so a partial list is never delivered.
                        CommandGetDeviceAllRecords(aInfo, (BPHeader) bloodpressureHeader, values);
                    } catch (DataFormatException e) {
                        DataFormatException(e.getMessage());
                    } catch (Exception e) {
                        // Any other exception thrown in this block is reported with a fixed
                        // STRINGS entry instead of its own message.
                        DataFormatException(STRINGS[48]);
                    }
                } else {
                    // A header that parsed but is not a BPHeader is reported as a format error
                    // without reading any records.
                    DataFormatException(STRINGS[45]);
                }
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_BPM_ALL_RECORDS_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[43]);
                CommandGetDeviceAllRecordsTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DATA_FETCHED:
                // Only arg1 1001 is handled. Other values reach the inner default and are dropped
                // without a callback or a call to handleOtherMessage.
                switch (msg.arg1) {
                    case 1001: {
                        aBundle = msg.getData();
                        aInfo = aBundle.getParcelable(STRINGS[50]);
                        byteData = aBundle.getByteArray(STRINGS[23]);
                        Object headInfo = null;
                        try {
                            // The header type picks the branch. The same full payload is then
                            // passed to parseValuesHexData together with that header.
                            headInfo = CommandGetDeviceRecords.parseHeaderHexData(byteData);
                            if(headInfo instanceof BPHeader) {
                                try {
                                    Object av = CommandGetDeviceRecords.parseValuesHexData(headInfo, byteData);
                                    BPValues values2 = (BPValues)av;
                                    values2.setAct(act);
                                    CommandGetDeviceRecords(aInfo, (BPHeader) headInfo, (BPValues)av);
                                } catch (DataFormatException e) {
                                    DataFormatException(e.getMessage());
                                }
                            } else if(headInfo instanceof BGHeader) {
                                try {
                                    Object av = CommandGetDeviceRecords.parseValuesHexData(headInfo, byteData);
                                    BGValues values2 = (BGValues)av;
                                    values2.setAct(act);
                                    CommandGetDeviceRecords(aInfo, (BGHeader) headInfo, (BGValues)av);
                                } catch (DataFormatException e) {
                                    DataFormatException(e.getMessage());
                                }
                                
                            } else {
                                // A header that is neither BPHeader nor BGHeader is reported with
                                // a fixed message.
                                DataFormatException(STRINGS[3]);
                            }
                        } catch (com.norvefen.tools.DataFormatException e) {
                            DataFormatException(e.getMessage());
                            // Unlike the other handlers, this one also prints the stack trace
                            // after reporting.
                            e.printStackTrace();
                        }
                         
                    } break;
                    default:
                    break;
                }
                
            break;
            case BlueToothGlobal.MESSAGE_READ_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[30]);
                CommandGetDeviceRecordsTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_LATEST_RECORD_FETCHED:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[47]);
                byteData = aBundle.getByteArray(STRINGS[49]);
                Object headInfo1 = null;
                try {
                    // This follows the same header-first split as the 1001 case, but a header
                    // failure here leaves the case before any record is parsed.
                    headInfo1 = CommandGetDeviceUserLatestRecord.parseHeaderHexData(byteData);
                } catch (com.norvefen.tools.DataFormatException e1) {
                    DataFormatException(e1.getMessage());
                    break;
                }
                if(headInfo1 instanceof BPHeader) {
                    try {
                        Object av = CommandGetDeviceUserLatestRecord.getLatestRecords(headInfo1, byteData);
                        // The one latest record is wrapped in BPRecords and executed with the
                        // Activity before the callback.
                        BPRecords records = new BPRecords((BPRecord)av);
                        records.execute(act);
                        CommandGetDeviceUserLatestRecord(aInfo, (BPHeader) headInfo1, records);
                    } catch (DataFormatException e) {
                        DataFormatException(e.getMessage());
                    }
                } else if(headInfo1 instanceof BGHeader) {
                    try {
                        Object av = CommandGetDeviceUserLatestRecord.getLatestRecords(headInfo1, byteData);
                        BGRecords records = new BGRecords((BGRecord)av);
                        records.execute(act);
                        CommandGetDeviceUserLatestRecord(aInfo, (BGHeader) headInfo1, records);
                    } catch (DataFormatException e) {
                        DataFormatException(e.getMessage());
                    }
                } else {
                    // A header of any other type is reported with a fixed message.
                    DataFormatException(STRINGS[33]);
                }
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_LATEST_RECORD_FETCHED_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[16]);
                CommandGetDeviceUserLatestRecordTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_TIME_UPDATED:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[42]);
                CommandUpdateDeviceTimestamp(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_TIME_UPDATED_TIMEOUT:
                // This reads no Bundle and reports the aInfo left by an earlier message.
                CommandUpdateDeviceTimestampTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_DATA_DELETED:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[31]);
                // arg1 is forwarded unchanged as handleStatus. The timeout and reservation cases
                // below forward it the same way.
                CommandDeleteRecords(aInfo, msg.arg1);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_USER_DATA_DELETED_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[39]);
                CommandDeleteRecordsTimeout(aInfo, msg.arg1);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_TIME_RESERVATION:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[28]);
                CommandTimeReservation(aInfo, msg.arg1);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_TIME_RESERVATION_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[7]);
                CommandTimeReservationTimeout(aInfo, msg.arg1);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_DELETE_TIME_RESERVATION:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[8]);
                CommandDeleteReservation(aInfo, msg.arg1);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_DELETE_TIME_RESERVATION_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[35]);
                CommandDeleteReservationTimeout(aInfo, msg.arg1);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_RESERVATION_INFO:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[10]);
                byteData = aBundle.getByteArray(STRINGS[12]);
                // Not wrapped in a try. The parsed reservation info goes straight to the callback.
                ReservationInfo reservationInfo = CommandGetReservationInfo.parseValuesHexData(byteData);
                CommandGetReservationInfo(aInfo, reservationInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_RESERVATION_INFO_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[0]);
                CommandGetReservationInfoTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_BT_STANDBY_TIME:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[37]);
                byteData = aBundle.getByteArray(STRINGS[14]);
                // The parsed standby time is passed in the parameter the callback names
                // handleStatus.
                int standByTime = CommandGetBTStandByTime.getBTStandByTime(byteData);
                CommandGetBTStandByTime(aInfo, standByTime);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_GET_BT_STANDBY_TIME_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[53]);
                CommandGetBTStandByTimeTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_SET_BT_STANDBY_TIME:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[20]);
                byteData = aBundle.getByteArray(STRINGS[34]);
                // The payload is stored in byteData, and the callback receives only the device
                // info.
                CommandSetBTStandByTime(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_SET_BT_STANDBY_TIME_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[15]);
                CommandSetBTStandByTimeTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_SET_CURRENT_USER:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[4]);
                byteData = aBundle.getByteArray(STRINGS[17]);
                CommandSetDeviceCurrentUser(aInfo, msg.arg1);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_SET_CURRENT_USER_TIMEOUT:
                // Reads no Bundle: aInfo is from an earlier message, while arg1 still carries the
                // user number.
                CommandSetDeviceCurrentUserTimeout(aInfo, msg.arg1);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_REALTIME_MEASUREMENT_DATA:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[29]);
                // Bundle.getInt returns 0 when the key is absent, so a missing pressure arrives as
                // 0.
                int realtimePressure = aBundle.getInt(STRINGS[52]);
                CommandRemoteStartingRealtimeMeasurementData(aInfo, realtimePressure);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_TIMEOUT:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[5]);
                CommandRemoteStartingTimeout(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_FINAL_DATA:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[40]);
                byteData = aBundle.getByteArray(STRINGS[22]);
                try {
                    // The final measurement is parsed as one BPRecord, wrapped and executed before
                    // the callback. A parse failure goes to DataFormatException instead.
                    BPRecord bpRecord = CommandRemoteStarting.getBPRecord(byteData);
                    BPRecords records = new BPRecords(bpRecord);
                    records.execute(act);
                    CommandRemoteStartingFinalData(aInfo, records);
                } catch (DataFormatException e) {
                    DataFormatException(e.getMessage());
                }
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_APP_STOP:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[46]);
                CommandRemoteStartingAppStop(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_PHYSICAL_STOP:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[32]);
                CommandRemoteStartingPhysicalStop(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_LOW_BATTERY:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[2]);
                CommandRemoteStartingLowBattery(aInfo);
                
            break;
            case BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_FAIL:
                aBundle = msg.getData();
                aInfo = aBundle.getParcelable(STRINGS[21]);
                // arg1 is passed as the error code.
                CommandRemoteStartingFail(aInfo, msg.arg1);
                
            break;
            default:
                // Every message code not listed above goes to the subclass untouched.
                handleOtherMessage(msg);
            break;
        }
    }

    /**
     * Subclasses must implement this. It receives each message whose what value matches no case in
     * handleMessage.
     */
    public abstract void handleOtherMessage(Message msg);
    
    /**
     * Receives each parse failure caught in handleMessage. The text is either the exception's
     * message or a fixed STRINGS entry, used for an unexpected header type or an unexpected
     * exception while parsing all records.
     */
    public abstract void DataFormatException(String errorMessage);
    
    /**
     * Default callbacks do nothing. This one receives the device type read from the same Bundle as
     * the info.
     */
    public void CommandDetectDevice(BTInfo info, DeviceType deviceType) {
                
    }
    
    public void CommandDetectDeviceTimeout(BTInfo info) {
        
    }

    /**
     * The only result callback without a BTInfo argument.
     */
    public void CommandGetVersion(FirmwareVersion firmwareVersion) {
        
    }
    
    public void CommandGetVersionTimeout() {
        
    }
    
    /**
     * Chosen when arg1 is 1. The overload below, taking BGRecords, is chosen when arg1 is 2.
     */
    public void CommandGetDeviceLatestRecord(BTInfo info, BPValues values) {
        
    }
    
    public void CommandGetDeviceLatestRecord(BTInfo info, BGRecords records) {
        
    }
    
    public void CommandGetDeviceLatestRecordNoData(BTInfo info) {
        
    }
    
    public void CommandGetDeviceLatestRecordTimeout(BTInfo info) {
        
    }

    /**
     * values holds every user's records, highest user index first. When there is at least one
     * user, handleObj is left with user 0 set, because the loop's last setCurrentUser call uses 0.
     */
    public void CommandGetDeviceAllRecords(BTInfo info, BPHeader handleObj, BPValues values) {
        
    }
    
    public void CommandGetDeviceAllRecordsTimeout(BTInfo info) {
        
    }
    
    /**
     * Chosen when the header parses as a BPHeader. The overload below is chosen for a BGHeader.
     */
    public void CommandGetDeviceRecords(BTInfo info, BPHeader handleObj, BPValues values) {
        
    }
    
    public void CommandGetDeviceRecords(BTInfo info, BGHeader handleObj, BGValues values) {
        
    }
    
    public void CommandGetDeviceRecordsTimeout(BTInfo info) {
        
    }
    
    /**
     * records wraps the single latest record, already executed with the Activity.
     */
    public void CommandGetDeviceUserLatestRecord(BTInfo info, BPHeader handleObj, BPRecords records) {
        
    }
    
    public void CommandGetDeviceUserLatestRecord(BTInfo info, BGHeader handleObj, BGRecords records) {
        
    }
    
    public void CommandGetDeviceUserLatestRecordTimeout(BTInfo info) {
        
    }
    
    public void CommandUpdateDeviceTimestamp(BTInfo info) {
        
    }
    
    public void CommandUpdateDeviceTimestampTimeout(BTInfo info) {
        
    }
    
    /**
     * handleStatus is msg.arg1 exactly as sent.
     */
    public void CommandDeleteRecords(BTInfo info, int handleStatus) {
        
    }
    
    public void CommandDeleteRecordsTimeout(BTInfo info, int handleStatus) {
        
    }
    
    public void CommandTimeReservation(BTInfo info, int handleStatus) {
        
    }
    
    public void CommandTimeReservationTimeout(BTInfo info, int handleStatus) {
        
    }
    
    public void CommandDeleteReservation(BTInfo info, int handleStatus) {
        
    }
    
    public void CommandDeleteReservationTimeout(BTInfo info, int handleStatus) {
        
    }
    
    public void CommandGetReservationInfo(BTInfo info, ReservationInfo values) {
        
    }
    
    public void CommandGetReservationInfoTimeout(BTInfo info) {
        
    }
    
    /**
     * handleStatus here holds the standby time returned by getBTStandByTime, not a status code.
     */
    public void CommandGetBTStandByTime(BTInfo info, int handleStatus) {
        
    }
    
    public void CommandGetBTStandByTimeTimeout(BTInfo info) {
        
    }
    
    public void CommandSetBTStandByTime(BTInfo info) {
        
    }
    
    public void CommandSetBTStandByTimeTimeout(BTInfo info) {
        
    }
    
    /**
     * selectedUser is msg.arg1. The timeout variant below receives the same argument with an aInfo
     * carried over from an earlier message.
     */
    public void CommandSetDeviceCurrentUser(BTInfo info, int selectedUser) {
        
    }
    
    public void CommandSetDeviceCurrentUserTimeout(BTInfo info, int selectedUser) {
        
    }

    /**
     * realtimePressure comes from the Bundle and may be 0 when its key is absent.
     */
    public void CommandRemoteStartingRealtimeMeasurementData(BTInfo info, int realtimePressure) {
        
    }
    
    public void CommandRemoteStartingTimeout(BTInfo info) {
        
    }
    
    public void CommandRemoteStartingLowBattery(BTInfo info) {
        
    }
    
    /**
     * errorCode is msg.arg1 exactly as sent.
     */
    public void CommandRemoteStartingFail(BTInfo info, int errorCode) {
        
    }
    
    /**
     * values wraps one BPRecord parsed from the final measurement payload and already executed
     * with the Activity.
     */
    public void CommandRemoteStartingFinalData(BTInfo info, BPRecords values) {
        
    }
    
    public void CommandRemoteStartingPhysicalStop(BTInfo info) {
        
    }

    /**
     * App stop and physical stop differ only in their message code. Both pass just the device
     * info.
     */
    public void CommandRemoteStartingAppStop(BTInfo info) {
        
    }
        
}
