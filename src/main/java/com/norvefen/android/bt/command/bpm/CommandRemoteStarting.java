/*
 * Runs a remote-start exchange with a Bluetooth device. The constructor queues the single command
 * byte 0xA0, and each byte the device sends back arrives one at a time in getData. getData reads
 * the stream only if its first byte is 80, then splits the later bytes into frames whose first
 * byte selects the kind. Each finished frame is reported to mCallBackHandler as a Message whose
 * Bundle carries the frame bytes or a value, plus aBTInfo. Stop, low-battery, failure and
 * final-data frames, like a timeout, set bFinished, after which getData and handleTimeout do
 * nothing more.
 */
package com.norvefen.android.bt.command.bpm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvevo.android.tools.HexCodec;
import com.norvefen.android.bpm.NoBTWriterException;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothGlobal;
import com.norvefen.android.bt.command.BTCommand;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.android.bt.interfaces.IBlueToothChatService;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;

import java.util.Arrays;

 public class CommandRemoteStarting extends BTCommands{
  
  /**
   * Strings built once by the static block and used by index as log tags, log text and Bundle
   * keys, so a reader of a Bundle must look up the same index.
   */
  private static final String lookupStrings[];

  public static int gateFlag;

  protected static final String TAG;

  static{
     TAG = decode("");
     // Entries are decoded in order, so a position here is the index used in lookupStrings; the
     // target array below is sized to hold all 32.
     String encodedStrings[] = {
             "", "", "", "", "", "", "", "",
             "", "", "", "", "", "", "", "",
             "", "", "", "", "", "", "", "",
             "", "", "", "", "", "", "", ""
     };
     String strings[] = new String[32];
     for(int i = 0; i < encodedStrings.length; i++)
     {
       strings[i] = decode(encodedStrings[i]);
     }
     lookupStrings = strings;
  }

  // Each character is XORed with a key that cycles through five values.
  private static String decode(String encoded)
  {
    char chars[] = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      // i % 5 picks the key, so characters 0, 5 and 10 all use 41; XOR undoes itself, so decoding
      // the output again gives back the input.
      switch(i % 5)
      {
        case 0:
          key = 41;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 67;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 14;
          break;
      }
      chars[i] = (char)(key ^ chars[i]);
    }
    // Interning lets equal decoded strings share one instance.
    return (new String(chars)).intern();
  }
  
  public static final int COMMAND_STATUS_ZERO = 0;
  public static final int COMMAND_STATUS_52 = 0x34;
  public static final int COMMAND_STATUS_53 = 0x35;
  public static final int COMMAND_STATUS_54 = 0x36;
  public static final int COMMAND_STATUS_55 = 0x37;
  public static final int COMMAND_STATUS_56 = 0x38;
  public static final int COMMAND_STATUS_57 = 0x39;
  public static final int STATUS_NORMAL = 0;
  public static final int STATUS_SKIP = 1;
  protected static final boolean D = true;
  protected int iDataLength;
  protected byte byteData[];
  protected int iRealTimeDataLength;
  protected byte byteRealTimeData[];
  protected int iRealTimeValue;
  protected byte byteCmd[];
  protected int iUserZone;
  protected int iCommandStatus;
  protected int iStatus;
  private boolean bReturnRealTimeMeasurementData;
  public static final int COMMAND_STATUS_67 = 0x43;

  public CommandRemoteStarting()
  {
    iDataLength = 0;
    byteData = null;
    iRealTimeDataLength = 0;
    byteRealTimeData = null;
    iRealTimeValue = 0;
    byteCmd = null;
    iUserZone = 0;
    iCommandStatus = 0;
    iStatus = 0;
    bReturnRealTimeMeasurementData = true;
    // Only one command is queued: the byte -96 (0xA0), which is logged as hex before it is handed
    // to the base class.
    BTCommand btcommnad = new BTCommand();
    byteCmd = new byte[1];
    byteCmd[0] = -96;

    Log.i(lookupStrings[0], (new StringBuilder(lookupStrings[1])).append(BPRawDataParser.getHex(byteCmd, byteCmd.length)).toString());
    btcommnad.setCommandString(byteCmd);
    addCommand(btcommnad);
    // handleTimeout reports a timeout only if no ending frame has set bFinished before this limit
    // runs out.
    setTimeout(120000);
    initData();
  }

  /**
   * Passes raw bytes to the shared parser's remote-starting final-record conversion; parse errors
   * reach the caller as DataFormatException.
   */
  public static BPRecord getBPRecord(byte abyte0[])
    throws DataFormatException
  {
    BPRawDataParser bprawdataparser = BPRawDataParser.getInstance();
    BPRecord bprecord = bprawdataparser.convertToRemoteStartingFinalRecord(abyte0);
    return bprecord;
  }

  /**
   * byteData keeps only the first received byte; byteRealTimeData holds 10 bytes, the length of
   * the longest frame (type 85).
   */
  private void initData()
  {
    iDataLength = 0;
    iRealTimeDataLength = 0;
    byteData = new byte[1];
    byteRealTimeData = new byte[10];
    iRealTimeValue = 0;
  }

  @Override
  public com.norvefen.android.bt.BTInfo getBTInfo()
  {
    return aBTInfo;
  }

  @Override
  public void getData(int i, Object obj)
  {
    // A null obj is handled as plain data; a non-null obj is accepted only when its text matches
    // lookupStrings[3] ignoring case, and any other byte is dropped without being counted.
    String extraCommand = obj==null?"":obj.toString();
    if(obj!=null && !(extraCommand.equalsIgnoreCase(lookupStrings[3])))
      return;
    if (bFinished)
      return; 
    iDataLength++;

    // If the first byte was not 80, every later byte is ignored.
    if (iDataLength > 1 && byteData[0] != 80)
    {
      return;
    }
    if (iDataLength > 1)
    {
      iRealTimeDataLength++;
      // Frames end by length: a frame that is not type 85 holds at most 3 bytes, and a type-85
      // frame holds 10. The byte after that restarts at position 1 with status and value cleared.
      // Example: bytes 84, 01, 25 fill positions 1 to 3, and the fourth byte becomes the type byte
      // of a new frame.
      if (iCommandStatus != COMMAND_STATUS_55 && iRealTimeDataLength > 3)
      {
          iRealTimeDataLength = 1;
          iRealTimeValue = 0;
          iCommandStatus = COMMAND_STATUS_ZERO;
          iStatus = STATUS_NORMAL;
      }
      else if(iCommandStatus == COMMAND_STATUS_55 && iRealTimeDataLength > 10)
      {
          iRealTimeDataLength = 1;
          iRealTimeValue = 0;
          iCommandStatus = COMMAND_STATUS_ZERO;
          iStatus = STATUS_NORMAL;
      }

      byteRealTimeData[iRealTimeDataLength - 1] = (byte)i;
      // For a type-84 frame, a position-2 byte above 3 (read unsigned) or an unparsable byte sets
      // STATUS_SKIP. That flag stays set until the next frame clears it and blocks the value
      // report below.
      if (iCommandStatus == COMMAND_STATUS_54)
      {
          // The second byte holds the hundreds, the third byte the rest of the value
          if(iRealTimeDataLength == 2 && ((byte)i & 0xff) > 3)
              iStatus = STATUS_SKIP;
          else if (iRealTimeDataLength == 2)
          {
              try{
                  // The text that HexCodec.toHex gives for the byte is parsed as decimal, so
                  // anything other than digits throws and skips the frame. If it gives "01" at
                  // position 2 and "25" at position 3, iRealTimeValue becomes 100 + 25 = 125.
                  iRealTimeValue = Integer.parseInt(HexCodec.toHex(byteRealTimeData[iRealTimeDataLength-1]))*100;
              }catch(NumberFormatException e){
                  Log.e(lookupStrings[21],lookupStrings[12],e);
                  iStatus = STATUS_SKIP;
              }
          }
          if (iRealTimeDataLength == 3)
          {
              try{
                  iRealTimeValue += Integer.parseInt(HexCodec.toHex(byteRealTimeData[iRealTimeDataLength-1]));
              }catch(NumberFormatException e){
                  Log.e(lookupStrings[16],lookupStrings[13],e);
                  iStatus = STATUS_SKIP;
              }
          }
          
          if (iRealTimeDataLength == 3 && iStatus == STATUS_NORMAL)
          {
	          // The value is sent after the third byte unless the frame was skipped; bFinished is
	          // not set, so later type-84 frames keep reporting.
	          Message message = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_REALTIME_MEASUREMENT_DATA, 1, -1);
	          Bundle bundle = new Bundle();
	          
	          bundle.putInt(lookupStrings[8], iRealTimeValue);
	          bundle.putParcelable(lookupStrings[24], aBTInfo);
	          message.setData(bundle);
	          mCallBackHandler.sendMessage(message);
          }
      } 
      // A complete type-85 frame is sent as a 10-byte copy. The byte 0xAB (-85) is then written
      // back if the link is connected, and a write failure is only printed; the command ends
      // either way.
      if (iCommandStatus == COMMAND_STATUS_55 && iRealTimeDataLength == 10)
      {
	      Message message = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_FINAL_DATA, 1, -1);
	      Bundle bundle = new Bundle();
	      
	      bundle.putByteArray(lookupStrings[23], Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
	      bundle.putParcelable(lookupStrings[10], aBTInfo);
	      message.setData(bundle);
	      mCallBackHandler.sendMessage(message);
	      if(aBTChat!=null && aBTChat.getState()==IBlueToothChatService.STATE_CONNECTED)
	      {
	          byte abyte0[] = new byte[1];
	          abyte0[0] = (byte)-85;
	          try {
	              aBTChat.write(abyte0);
	          } catch (NoBTWriterException e) {
	              e.printStackTrace();
	          }
	      }
	      bFinished = true;
      }
      else if (iCommandStatus == COMMAND_STATUS_56 && iRealTimeDataLength == 2)
      {
	      // A type-86 frame ends after 2 bytes. Its second byte goes out as arg1 together with the
	      // copied frame, and the same 0xAB byte is written back before finishing.
	      Message message = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_FAIL, byteRealTimeData[1], -1);
	      Bundle bundle = new Bundle();
	      bundle.putByteArray(lookupStrings[11], Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
	      bundle.putParcelable(lookupStrings[17], aBTInfo);
	      message.setData(bundle);
	      mCallBackHandler.sendMessage(message);
	      if(aBTChat!=null && aBTChat.getState()==IBlueToothChatService.STATE_CONNECTED)
	      {
	          byte abyte0[] = new byte[1];
	          abyte0[0] = (byte)0xAB;
	          try {
	              aBTChat.write(abyte0);
	          } catch (NoBTWriterException e) {
	              e.printStackTrace();
	          }
	      }
	      bFinished = true;
      } 
      // At position 1 the status checks above cannot match, because framing has just cleared
      // iCommandStatus or it still holds its starting zero.
      if (iRealTimeDataLength == 1)
      {
          // Bytes 83, 87 and 103 are one-byte frames that end the command with a physical-stop,
          // app-stop or low-battery report. Bytes 86, 84 and 85 only set the status that later
          // positions act on. Any other byte sets status zero, so it and the next two bytes are
          // passed over.
          if((byte)i==83)
          {
              Message message = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_PHYSICAL_STOP, 1, -1);
              Bundle bundle = new Bundle();
              bundle.putByteArray(lookupStrings[4], Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
              bundle.putParcelable(lookupStrings[5], aBTInfo);
              message.setData(bundle);
              mCallBackHandler.sendMessage(message);
              iCommandStatus = COMMAND_STATUS_53;
              bFinished = true;
          }
          else if((byte)i==87)
          {
              iCommandStatus = COMMAND_STATUS_57;
              Message message = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_APP_STOP, 1, -1);
              Bundle bundle = new Bundle();
              bundle.putByteArray(lookupStrings[2], Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
              bundle.putParcelable(lookupStrings[6], aBTInfo);
              message.setData(bundle);
              mCallBackHandler.sendMessage(message);
              bFinished = true;
          }
          else if((byte)i==103)
          {
              iCommandStatus = COMMAND_STATUS_67;
              Message message = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_LOW_BATTERY, 1, -1);
              Bundle bundle = new Bundle();
              bundle.putByteArray(lookupStrings[14], Arrays.copyOf(byteRealTimeData, iRealTimeDataLength));
              bundle.putParcelable(lookupStrings[7], aBTInfo);
              message.setData(bundle);
              mCallBackHandler.sendMessage(message);
              bFinished = true;
          }
          else if((byte)i==86)
          {
              iCommandStatus = COMMAND_STATUS_56;
          }
          else if((byte)i==84)
          {
              iCommandStatus = COMMAND_STATUS_54;
          }
          else if((byte)i==85)
          {
              iCommandStatus = COMMAND_STATUS_55;
          }
          else
          {
              iCommandStatus = COMMAND_STATUS_ZERO;
          }
      }
      Log.i(lookupStrings[22], (new StringBuilder(lookupStrings[18])).append(iStatus).append(lookupStrings[19]).append(iCommandStatus).append(lookupStrings[20]).append(iRealTimeDataLength).toString());
      return;
    }
    if (iDataLength == 1)
    {
      // The first byte is kept in byteData[0] for the check on every later byte; when it is 80,
      // the start is reported with iUserZone as arg1.
      byteData[iDataLength - 1] = (byte)i;
      Log.i(lookupStrings[15], (new StringBuilder(lookupStrings[25])).append(iDataLength).append(lookupStrings[27]).append(i).toString());
      if (!bFinished && (byte)i == 80)
      {
        Message message1 = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING, iUserZone, -1);
        Bundle bundle1 = new Bundle();
        bundle1.putByteArray(lookupStrings[26], Arrays.copyOf(byteData, iDataLength));
        bundle1.putParcelable(lookupStrings[9], aBTInfo);
        message1.setData(bundle1);
        mCallBackHandler.sendMessage(message1);
        return;
      }
    }
  }

  @Override
  public void handleException(Object obj)
  {
    // An exception is answered by sending any CommandRemoteStop passed in.
    sendExtraCommands(obj);
  }

  @Override
  public void handleTimeout()
  {
	  Log.d(lookupStrings[28],(new StringBuilder(lookupStrings[29])).append(bFinished).append(lookupStrings[31]).append(iDataLength).toString());
	  if(bFinished)
		  return; 
	  // Sends the timeout report only when no ending frame has arrived, then sets bFinished so
	  // later bytes are ignored.
	  Message msg = mCallBackHandler.obtainMessage(BlueToothGlobal.MESSAGE_STATUS_DEVICE_REMOTE_STARTING_TIMEOUT, 1, -1);
	  Bundle data = new Bundle();
	  data.putParcelable(lookupStrings[30], aBTInfo);;
	  msg.setData(data);
	  mCallBackHandler.sendMessage(msg);
	  bFinished = true;
  }

  @Override
  public boolean isDataTransferingCompleted()
  {
    // True once an ending frame or a timeout has been handled.
    return bFinished;
  }

  @Override
  public void sendExtraCommands(Object obj)
  {
    byte abyte0[];
    // Only a CommandRemoteStop is sent, and only over a connected link; the bytes of its first
    // queued command are written straight to aBTChat, and a write failure is only printed.
    if (!(obj instanceof CommandRemoteStop))
    {
      return;
    }
    if(aBTChat==null || aBTChat.getState()!=IBlueToothChatService.STATE_CONNECTED)
        return;
    
    abyte0 = ((BTCommand)((CommandRemoteStop)obj).getCommandList().get(0)).getCommandString();
    try {
        aBTChat.write(abyte0);
    } catch (NoBTWriterException e) {
        e.printStackTrace();
    }
  }

  @Override
  public void setBTInfo(com.norvefen.android.bt.BTInfo btinfo)
  {
    aBTInfo = btinfo;
  }

  @Override
  public void setCallBackHandler(Handler handler)
  {
    mCallBackHandler = handler;
  }

  public void setReturnRealTimeMeasurementData(boolean flag)
  {
    bReturnRealTimeMeasurementData = flag;
  }


}
