/*
 * Plays three numbers aloud as one chain of audio clips. playBPMNumberVoice asks prepareVoiceFile
 * for the clips of each number in turn, joins them into one list and starts the first clip.
 * prepareVoiceFile splits a value into hundreds, tens and ones digits and picks clip files by the
 * current locale language. It copies each missing file from a class resource to external storage
 * and opens a stream on it. onCompletion then moves iIndex through the shared list with a fresh
 * MediaPlayer per clip and closes every stream after the last one. All path and name parts come
 * from stringTable, which the static block fills by running decode over each entry.
 */
package com.norvefen.android;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;

import com.norvefen.tools.FileCopy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own completion listener, so each finished clip starts the next one through
 * onCompletion; the list, index and player are instance fields, so one instance drives one chain
 * at a time.
 */
public class PlayVoice implements MediaPlayer.OnCompletionListener{
	/**
	 * Type codes passed to prepareVoiceFile; each one selects which label clip opens the list for
	 * that number.
	 */
	public static final int DIA = 2;
	public static final int PULSE = 3;
	public static final int SYS = 1;
	protected static final String TAG;
	/**
	 * Holds every path part and file name part used below, read by fixed positions; it is filled
	 * once in the static block.
	 */
	private static final String[] stringTable;
	private MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Position in aFileArray of the clip now playing; it stays -1 until playBPMNumberVoice starts
	 * a chain.
	 */
	private int iIndex = -1;
	/**
	 * Streams for every clip of the current chain in play order, shared by playBPMNumberVoice and
	 * onCompletion.
	 */
	ArrayList<FileInputStream> aFileArray = null;
	SharedPreferences sp = null;
	
	static {
		TAG = decode("");
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] table = new String[encoded.length];
		// Each entry is decoded on its own, so positions in stringTable match positions in the
		// encoded array.
		for(int i = 0; i < encoded.length; i++) {
			table[i] = decode(encoded[i]);
		}
		stringTable = table;
	}
	
	/** 按位置循环异或解码字符串 */
	private static String decode(String s){
		// XOR with the same key gives back the first character, so this one routine both encodes
		// and decodes; the key depends only on the index modulo 5, e.g. index 7 gives 7 % 5 = 2
		// and so the key 121.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars).intern();
	}
	
	/** 得到当前语言 */
	private String getLanguage(){
		String language = Locale.getDefault().getLanguage();
		// Only the language code of the default locale is compared, so the region has no effect; a
		// match with entry 53 gives entry 54, and anything else gives entry 52.
		return  language.equals(stringTable[53]) ? stringTable[54] : stringTable[52];
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		// Past the last clip the chain is over, so every stream is closed here; the streams must
		// stay open until now because each player reads its clip through the stream's descriptor.
		if(iIndex + 1 >= aFileArray.size()) {
			for(FileInputStream fis : aFileArray){
				try{
					fis.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return;
		}
		
		try {
			// The finished player is released and replaced, not reused, and the listener must be
			// set on the new instance or the chain would stop after this clip.
			player.stop();
			player.reset();  
			player.release();
			
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			iIndex++;
			mPlayer.reset();  
			// iIndex was advanced just before, so this fetches the clip after the one that just
			// ended.
			mPlayer.setDataSource(aFileArray.get(iIndex).getFD());
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			// A failure here is only printed and no later completion fires, so the chain stops at
			// this clip.
			e.printStackTrace();
		}		
	}
	
	/**
	 * Builds the play list for the three values, each as a label clip plus digit clips, and starts
	 * the first clip; onCompletion drives the rest. If prepareVoiceFile fails for any value, the
	 * exception path is taken and nothing is played.
	 */
	public void playBPMNumberVoice(int isys, int idia, int ipulse){
		try {
			// The list from the first call becomes aFileArray itself, and the other two lists are
			// appended to it in order.
			aFileArray = prepareVoiceFile(SYS, isys);
			aFileArray.addAll(prepareVoiceFile(DIA, idia));
			aFileArray.addAll(prepareVoiceFile(PULSE, ipulse));
			
			System.out.println(stringTable[ 0] + aFileArray.size());
			mPlayer.setOnCompletionListener(this);
			// Setting iIndex back to 0 lets onCompletion walk forward from the first clip.
			iIndex = 0;
			mPlayer.reset();
			mPlayer.setDataSource(aFileArray.get(iIndex).getFD());
			mPlayer.prepare();
			mPlayer.start();
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Returns streams in play order: the label clip for BPStype, then hundreds, tens and ones
	 * clips as the language rules require; it returns null if any step throws.
	 */
	public ArrayList<FileInputStream> prepareVoiceFile(int BPStype,int ivalue){
		ArrayList<FileInputStream> player = new ArrayList<FileInputStream>();
		File fscore = null;
        // Slot 0 holds the hundreds file, slot 1 the tens file and slot 2 the ones file; a slot is
        // overwritten when one digit needs more than one file.
        File[] fvalueArry = new File[3];
        /* 为 true 时不再添加个位数文件 */
        boolean skipSingle = false;
        
        // The language directory is created first; mkdirs returns false without throwing when the
        // directory is already there.
        String path = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + stringTable[ 13]+ File.separator + stringTable[ 35]+ 
				File.separator + getLanguage();
        File ppFile = new File(path);
		ppFile.mkdirs();
		
        String fileName;

		try
		{
			// Picks the label clip for the type. Each branch copies the class resource of the same
			// name to external storage only when the file is absent, so later calls reuse that
			// copy. For any other type code fscore stays null, opening it below throws, and the
			// method returns null.
			if(BPStype == SYS){
		        fileName = stringTable[ 14] + getLanguage() + stringTable[ 21];
		        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[50]+ fileName;
		        fscore = new File(path);
		        if(!fscore.exists())
		        {
		        	FileOutputStream fos = new FileOutputStream(fscore);
			        FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			        fos.close();
		        }
			}else if(BPStype == DIA){
		        fileName = stringTable[ 7] + getLanguage() + stringTable[ 37];
		        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[33] + fileName;
		        fscore = new File(path);
		        if(!fscore.exists())
		        {
		        	FileOutputStream fos = new FileOutputStream(fscore);
			        FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			        fos.close();
		        }
			}else if(BPStype == PULSE){
		        fileName = stringTable[ 28] + getLanguage() + stringTable[ 40];
		        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[36] + fileName;
		        fscore = new File(path);
		        if(!fscore.exists())
		        {
		        	FileOutputStream fos = new FileOutputStream(fscore);
			        FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			        fos.close();
		        }
			}
			
			int ihundred = 0;
			int ind_ten = 0;
			int ind_single = 0;
			
			// Digit split, e.g. 128: hundreds 128 / 100 = 1, tens 12 - 10 = 2, ones 128 - 100 - 20
			// = 8.
			ihundred = ivalue / 100;
			ind_ten	 = (ivalue / 10) - ihundred * 10;
			ind_single = (ivalue) - ihundred *100 - ind_ten * 10;
			
	        // The label clip always comes first in the returned list.
	        player.add(new FileInputStream(fscore)); 
	        /****** 百位不为零 *******/
	        if(ihundred > 0) {
		        // For one language, exactly one hundred followed by a nonzero remainder, e.g. 105
		        // or 120, gets its own clip, and the plain hundreds clip follows only when
		        // DeviceType.parcelFlag is set. Every other case, 100 included, takes the plain
		        // hundreds clip named by the hundreds digit.
		        if(getLanguage().equals(stringTable[ 5]) && ihundred == 1 && (ind_ten > 0 || ind_single > 0))
		        {	
		        	fileName = stringTable[ 24] + getLanguage() + stringTable[ 19];
		        	path = Environment.getExternalStorageDirectory().getPath() + File.separator+ stringTable[43] + fileName;
			        
			        fvalueArry[0] = new File(path);
			        if(!fvalueArry[0].exists())
			        {
			        	FileOutputStream fos = new FileOutputStream(fvalueArry[0]);
			            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			            fos.close();  		        	
			        }
					player.add(new FileInputStream(fvalueArry[0]));        
					
					if(DeviceType.parcelFlag) {
				        fileName = stringTable[ 34]+ getLanguage() +"" +ihundred  + stringTable[ 6];
				        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[51] + fileName;
				        fvalueArry[0] = new File(path);
				        if(!fvalueArry[0].exists())
				        {
				        	FileOutputStream fos = new FileOutputStream(fvalueArry[0]);
				            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
				            fos.close();
				        }
				        player.add(new FileInputStream(fvalueArry[0])); 
					}
				}else {
			        fileName = stringTable[ 34]+ getLanguage() +"" +ihundred  + stringTable[ 6];
			        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[51] + fileName;
			        fvalueArry[0] = new File(path);
			        if(!fvalueArry[0].exists())
			        {
			        	FileOutputStream fos = new FileOutputStream(fvalueArry[0]);
			            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			            fos.close();
			        }
			        player.add(new FileInputStream(fvalueArry[0])); 
				}
	        }

			
			/* 十位数保护*/
	        tens:
	        if(ind_ten >= 0){
		        // Inside the labelled block, break tens skips the rest of the tens handling and
		        // goes on to the ones digit. Each rule adds its clip and breaks out unless
		        // DeviceType.parcelFlag is set; with the flag set, later rules and the plain tens
		        // clip can still add more. This rule covers a zero tens digit between nonzero
		        // hundreds and ones, e.g. 105.
		        if(getLanguage().equals(stringTable[ 1]) && ind_ten == 0 && ihundred > 0 && ind_single > 0){
			        fileName = stringTable[ 23] + getLanguage() + stringTable[ 27];
			        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[3] + fileName;
			        fvalueArry[1] = new File(path);
			        if(!fvalueArry[1].exists())
			        {
			        	FileOutputStream fos = new FileOutputStream(fvalueArry[1]);
			            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			            fos.close();
			        }
					player.add(new FileInputStream(fvalueArry[1]));
					
					if(!DeviceType.parcelFlag) {
						break tens;
					}
		        }
		        
		        // For one language with a tens digit of 1: exactly 10 adds the first clip. A ones
		        // digit of 0 (10 with the flag set, or 110) adds the second clip and then always
		        // leaves the block. A nonzero ones digit adds the third clip instead.
		        if(getLanguage().equals(stringTable[ 47]) && ind_ten ==1) {
		        	if(ind_single == 0 && ihundred == 0)
		        	{
		        		fileName = stringTable[ 12] + getLanguage() + stringTable[ 41];
				        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[8] + fileName;
				        fvalueArry[1] = new File(path);
				        if(!fvalueArry[1].exists())
				        {
				        	FileOutputStream fos = new FileOutputStream(fvalueArry[1]);
				            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
				            fos.close();
				        }
						player.add(new FileInputStream(fvalueArry[1]));
						
						if(!DeviceType.parcelFlag) {
							break tens;
						}
		        	} 
		        	
		        	if(ind_single == 0) {
		        		fileName = stringTable[ 29] + getLanguage() + stringTable[ 39];
				        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[22] + fileName;
				        fvalueArry[1] = new File(path);
				        if(!fvalueArry[1].exists())
				        {
				        	FileOutputStream fos = new FileOutputStream(fvalueArry[1]);
				            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
				            fos.close();
				        }
						player.add(new FileInputStream(fvalueArry[1]));
						
						if(!DeviceType.parcelFlag) {
							break tens;
						}
		        	}
		        	
		        	if(ind_single == 0) {
		        		break tens;
		        	}else {
			        	fileName = stringTable[ 45] + getLanguage() + stringTable[ 9];
				        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[10] + fileName;
				        fvalueArry[1] = new File(path);
				        if(!fvalueArry[1].exists())
				        {
				        	FileOutputStream fos = new FileOutputStream(fvalueArry[1]);
				            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
				            fos.close();
				        }
				        player.add(new FileInputStream(fvalueArry[1]));
				        
				        if(!DeviceType.parcelFlag) {
							break tens;
						}
		        	}
		        	
		        }
		        
		        // Adds one clip named by both digits, e.g. "15" for 15 or 115, and sets skipSingle
		        // so the ones clip is not added as well.
		        if(getLanguage().equals(stringTable[ 32]) && ind_ten == 1 && ind_single != 0) {
		        	fileName = stringTable[ 46] + getLanguage() + ""+ind_ten + ind_single + stringTable[ 38];
		        	path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[48] + fileName;
			        fvalueArry[1] = new File(path);
			        if(!fvalueArry[1].exists())
			        {
			        	FileOutputStream fos = new FileOutputStream(fvalueArry[1]);
			            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			            fos.close();
			        }
					player.add(new FileInputStream(fvalueArry[1]));
					skipSingle = true;
					if(!DeviceType.parcelFlag) {
						break tens;
					}
		        }
		        
		        // For one language, a ones digit of 0 selects a clip named by the tens digit
		        // alone, e.g. "4" for 40, and sets skipSingle.
		        if(getLanguage().equals(stringTable[ 31]) && ind_single == 0){
		        	fileName = stringTable[ 16] + getLanguage() + ""+ind_ten + stringTable[ 20];
		        	path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[15] + fileName;
			        fvalueArry[1] = new File(path);
			        if(!fvalueArry[1].exists())
			        {
			        	FileOutputStream fos = new FileOutputStream(fvalueArry[1]);
			            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			            fos.close();
			        }
					player.add(new FileInputStream(fvalueArry[1]));
					skipSingle = true;
					if(!DeviceType.parcelFlag) {
						break tens;
					}
		        }
		        
		        // With a nonzero ones digit this language uses a clip whose name puts the tens
		        // digit between two table parts; skipSingle stays false here, so the ones clip
		        // still follows.
		        if(getLanguage().equals(stringTable[ 44]) && ind_single > 0){
		        	fileName = stringTable[ 2] + getLanguage() + stringTable[ 42] + ind_ten + stringTable[ 49];
		        	path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[25] + fileName;
			        fvalueArry[1] = new File(path);
			        if(!fvalueArry[1].exists())
			        {
			        	FileOutputStream fos = new FileOutputStream(fvalueArry[1]);
			            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
			            fos.close();
			        }
					player.add(new FileInputStream(fvalueArry[1]));
					if(!DeviceType.parcelFlag) {
						break tens;
					}
		        }
		        
		        // Plain tens clip named by the tens digit, reached when no rule above broke out; a
		        // tens digit of 0 reaches it too, so 7 adds the clip for digit 0 before its ones
		        // clip.
		        fileName = stringTable[ 11]+ getLanguage() +"" +ind_ten + stringTable[ 26];
		        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[17] + fileName;
		        fvalueArry[1] = new File(path);
		        if(!fvalueArry[1].exists())
		        {
		        	FileOutputStream fos = new FileOutputStream(fvalueArry[1]);
		            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
		            fos.close();
		        }
				player.add(new FileInputStream(fvalueArry[1]));	
	        }
	        
	        
			/* 个位数 */
	        if(ind_single > 0 && !skipSingle)
	        {
		        // Ones clip named by the ones digit; a ones digit of 0 adds nothing, and after
		        // either rule that sets skipSingle it is left out.
		        fileName = stringTable[ 30] + getLanguage() +"" +ind_single  + stringTable[ 4];
		        path = Environment.getExternalStorageDirectory().getPath()+File.separator + stringTable[18] + fileName;
		        fvalueArry[2] = new File(path);
		        if(!fvalueArry[2].exists())
		        {
		        	FileOutputStream fos = new FileOutputStream(fvalueArry[2]);
		            FileCopy.copyfile(getClass().getResourceAsStream(fileName), fos, true);
		            fos.close();
		        }
				player.add(new FileInputStream(fvalueArry[2]));
	        }
			
		} catch(Exception e){
	        e.printStackTrace();
	        // Any exception while copying or opening a file makes the method return null instead
	        // of the partial list.
	        return null;
	    }

		return player;

	}

}
