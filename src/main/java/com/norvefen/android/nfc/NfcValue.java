/*
 * Talks to NFC tags through the Android NfcA and NfcV APIs: it reads a header block, parses it
 * with HeadDataParser, and reads or writes single ISO 15693 blocks on NfcV tags. It also turns
 * bytes into hex text. The TagTechnology overload of getHeaderObject checks the tag type and hands
 * off to the NfcA or NfcV variant, and each of those sends a fixed command and checks the reply
 * before parsing. The static initializer fills decodedStrings, TAG and HEXES before any method can
 * run, and the hex formatters and log calls index into decodedStrings.
 */
package com.norvefen.android.nfc;

import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.util.Log;

import com.galvevo.android.tools.ByteArrays;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;

import java.io.IOException;

public class NfcValue {

	private static NfcValue aInstance = null; 
	protected static final String TAG;
	protected static final boolean D = true;
	
	static final String HEXES;
	
	static final byte[] ISO_4_CMD_RATS;

	private NfcValue() { }
	
    
    /**
     * Shared counter: copy increments it whenever BTCommands.counter is nonzero, and both
     * getHexToString overloads read it.
     */
    public static int hitCount;
    
    
    /**
     * Copies length bytes starting at index from into a new array; System.arraycopy throws if from
     * + length runs past the end of original.
     */
    public static final byte[] copy(byte[] original, int from, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(original, from, copy, 0, length);
        if(BTCommands.counter != 0) {
            hitCount++;
        }
        
        return copy;
    }
    
	public static String getHexToString( byte b ) {
        
        int count = hitCount;
        
		StringBuilder r = new StringBuilder( 2 );
        
		// The high nibble picks a character from decodedStrings[0] and the low nibble one from
		// decodedStrings[1], so both strings need at least 16 characters; for example, 0x3C reads
		// index 3, then index 12.
		r.append(decodedStrings[0].charAt((b & 0xF0) >> 4)).append(decodedStrings[1].charAt((b & 0x0F)));
        
        String s = r.toString();
        
        if(count != 0) {
            BTCommands.counter++;
        }
        
        return s;
	}
    
	/**
	 * Returns null for a null array; otherwise two characters per byte, the high nibble from
	 * decodedStrings[3] and the low nibble from decodedStrings[2].
	 */
	public static String getHexToString( byte[] ba ) {
        
        int count = hitCount;
        
        String s = null;
        if(ba != null) {
            
            StringBuilder sb = new StringBuilder( ba.length * 2 );
            
            int i = 0;
            if(count != 0 || i < ba.length) {
                do {
                    final byte b = ba[i];
                    sb.append(decodedStrings[3].charAt((b & 0xF0) >> 4)).append(decodedStrings[2].charAt((b & 0x0F)));
                } while (++i < ba.length);
            }
            
            s = sb.toString();
        }
        
        return s;
	}

	/**
	 * Creates the single instance on first call and returns the same object afterwards.
	 */
	public static NfcValue getInstance() {  
		if(null==aInstance) {  
			aInstance = new NfcValue();  
		} 
		return aInstance;
	}

	/**
	 * Returns the parsed header, or null when the reply is rejected or an IOException occurs; a
	 * DataFormatException from the parser reaches the caller.
	 */
	public Object getHeaderObject(final NfcA tag)
			throws DataFormatException {
        
		byte[] data90 = new byte[]{(byte)0x51,(byte)0x00};

		byte[] HeaderData = null;

        Object tagInfo = null;
        
		try {
            
			// The reply to this first send is discarded, and only the reply to the repeated
			// command below is examined.
			tag.transceive(data90);
            
			byte[] respone90_2 = tag.transceive(data90);

                        
			if(D) {
				Log.i(decodedStrings[14],decodedStrings[16]+respone90_2.length);
			}
            
			// Only a 64-byte reply whose first byte is not 0xB2 reaches the parsing branch; the
			// other two branches leave tagInfo null.
			if(respone90_2!=null && respone90_2.length!=64) {

			} else if(respone90_2!=null && respone90_2[0]==(byte)0xB2) {
				
			} else if(respone90_2!=null && respone90_2.length>0) {
				
				if(D) {
					Log.i(decodedStrings[12], decodedStrings[15]);
					Log.d(decodedStrings[13], decodedStrings[11]+getHexToString(respone90_2));
				}
				HeadDataParser dataParser = HeadDataParser.getInstance();
				// Only the first 32 bytes of the 64-byte reply are handed to the header parser.
				HeaderData = ByteArrays.copyRange(respone90_2, 0, 32);
				tagInfo = dataParser.parseHeaderHexData(HeaderData);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return tagInfo;
	}
    
	public Object getHeaderObject(final NfcV tag)
			throws DataFormatException {

		 Object HeaderData = null;

		byte[] respone64 = new byte[0];

		// ISO 15693 Read Multiple Blocks (0x23) with flags 0x0A (high data rate plus protocol
		// extension, so the block number takes two bytes): it starts at block 0x0000, and the
		// count byte 7 asks for eight blocks.
		byte[] ISO_4_CMD_RATS = {(byte)0x0A,(byte)0x23,(byte)0x00,(byte)0x00,(byte)0x07};
		try {
			// Download data from RF TAG
			respone64 = tag.transceive(ISO_4_CMD_RATS);

			// First byte 0x00 means OK
			if( (respone64 != null) && (respone64[0] == (byte) 0x00) ){
				Log.i(decodedStrings[4], decodedStrings[6]);
				Log.i(decodedStrings[5], getHexToString(ByteArrays.copyRange(respone64, 1, 33)) );

				// The slice starts at index 1 so the status byte is left out of the data handed to
				// the parser.
				HeaderData = HeadDataParser.getInstance().parseHeaderHexData(ByteArrays.copyRange(respone64, 1, 33));

					return HeaderData;
			}
		} catch (IOException e ) {
			e.printStackTrace();
		}

		return HeaderData;
	}

	/**
	 * NfcV is tested before NfcA, and any other technology returns null without touching the tag.
	 */
	public Object getHeaderObject(final TagTechnology tag) throws DataFormatException {

		if(tag instanceof NfcV) {
			return getHeaderObject((NfcV) tag);

		}
		
		if(tag instanceof NfcA) {
			return getHeaderObject((NfcA) tag);
		}
		
		return null;
		
	}

	public byte[] getNfcVFirstBlockData(NfcV tagTech){
		byte[] nfcVFirstBlockData = null;
		// ISO 15693 Read Single Block (0x20) with the same flags, for the two-byte block number
		// 0x0000.
		byte[] ISO_4_CMD_RATS = {(byte)0x0A,(byte)0x20,(byte)0x00,(byte)0x00};
		try {
			// Download first block data from RF TAG.
			nfcVFirstBlockData = tagTech.transceive(ISO_4_CMD_RATS);


			// First byte 0x00 means OK
			if((nfcVFirstBlockData != null) && (nfcVFirstBlockData[0] == (byte)0x00)){
				Log.i(decodedStrings[9],decodedStrings[7]);
				Log.i(decodedStrings[8],
						decodedStrings[10]+
								getHexToString(ByteArrays.copyRange(nfcVFirstBlockData, 1, 5)));
				// Returns the block bytes after the status byte; a nonzero status or any exception
				// yields null.
				return ByteArrays.copyRange(nfcVFirstBlockData, 1, 5);
			}

		} catch (Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * initBlockNumber must hold at least 2 bytes and writeData at least 4, and any bytes beyond
	 * those are ignored.
	 */
	public boolean writeNfcVOneBlockData(NfcV tagTech, byte[] initBlockNumber, byte[] writeData){
		// Write one block.
		byte WRITE_SINGLE_BLOCK_CMD = 0x21;
		// The 8-byte frame is flags, command, two block-number bytes in the order given by the
		// caller, then four data bytes.
		byte[] Write_Blocks = new byte[8];
		Write_Blocks[0] = 0x0A;
		Write_Blocks[1] = WRITE_SINGLE_BLOCK_CMD;
		Write_Blocks[2] = initBlockNumber[0];
		Write_Blocks[3] = initBlockNumber[1];
		Write_Blocks[4] = writeData[0];
		Write_Blocks[5] = writeData[1];
		Write_Blocks[6] = writeData[2];
		Write_Blocks[7] = writeData[3];

		try {
			//Transceive. First byte 0x00 means OK
			return tagTech.transceive(Write_Blocks)[0] == (byte) 0x00;

		} catch (Exception e ) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Holds 17 entries, all assigned by the static initializer; indices 0–3 feed the hex
	 * formatters and the rest supply log tags and messages.
	 */
	private static final String[] decodedStrings;

	// Decodes the XOR-masked string constants.
	static {
		String[] strings = new String[17];
		String decoded = "";
		// Starting at state 16 sets the fill order: TAG first, then HEXES, then strings[0] through
		// strings[16].
		int idx = 0, state = 16;
		String tag = null;
		String hexes = null;
		out:
		while(true) {
			char[] chars = decoded.toCharArray();
			int len = chars.length;
			int pos = 0;
			boolean continueOp = len == 1;

			// The inner loop alternates a length check with one XOR step, so each character is
			// transformed exactly once before the string is stored.
			while(true) {
				if (continueOp) {
					char decodedChar = chars[pos];
					int key;
					// The key cycles every five positions; for example, position 7 gives 7 % 5 = 2
					// and key 119.
					switch (pos % 5) {
						case 0:
							key = 100;
							break;
						case 1:
							key = 45;
							break;
						case 2:
							key = 119;
							break;
						case 3:
							key = 14;
							break;
						default:
							key = 91;
					}

					decodedChar ^= key;
					chars[pos] = decodedChar;
					pos++;
					continueOp = false;
					continue;
				}

				if (len <= pos) {
					String value = new String(chars).intern();
					// Each state stores the value, points idx at the next slot and restarts the
					// outer loop with the next input; state 15 fills the last slot and leaves both
					// loops.
					switch (state) {
						case 0:
							strings[idx] = value;
							idx = 2;
							decoded = "";
							state = 1;
							continue out;
						case 1:
							strings[idx] = value;
							idx = 3;
							decoded = "";
							state = 2;
							continue out;
						case 2:
							strings[idx] = value;
							idx = 4;
							decoded = "";
							state = 3;
							continue out;
						case 3:
							strings[idx] = value;
							idx = 5;
							decoded = "";
							state = 4;
							continue out;
						case 4:
							strings[idx] = value;
							idx = 6;
							decoded = "";
							state = 5;
							continue out;
						case 5:
							strings[idx] = value;
							idx = 7;
							decoded = "";
							state = 6;
							continue out;
						case 6:
							strings[idx] = value;
							idx = 8;
							decoded = "";
							state = 7;
							continue out;
						case 7:
							strings[idx] = value;
							idx = 9;
							decoded = "";
							state = 8;
							continue out;
						case 8:
							strings[idx] = value;
							idx = 10;
							decoded = "";
							state = 9;
							continue out;
						case 9:
							strings[idx] = value;
							idx = 11;
							decoded = "";
							state = 10;
							continue out;
						case 10:
							strings[idx] = value;
							idx = 12;
							decoded = "";
							state = 11;
							continue out;
						case 11:
							strings[idx] = value;
							idx = 13;
							decoded = "";
							state = 12;
							continue out;
						case 12:
							strings[idx] = value;
							idx = 14;
							decoded = "";
							state = 13;
							continue out;
						case 13:
							strings[idx] = value;
							idx = 15;
							decoded = "";
							state = 14;
							continue out;
						case 14:
							strings[idx] = value;
							idx = 16;
							decoded = "";
							state = 15;
							continue out;
						case 15:
							strings[idx] = value;
							break out;
						case 16:
							tag = value;
							decoded = "";
							state = 17;
							continue out;
						case 17:
							hexes = value;
							decoded = "";
							state = -1;
							continue out;
						default:
							strings[idx] = value;
							idx = 1;
							decoded = "";
							state = 0;
							continue out;
					}
				}
				continueOp = true;
			}
		}

		TAG = tag;
		HEXES = hexes;
		decodedStrings = strings;
		aInstance = null;
		ISO_4_CMD_RATS = new byte[]{(byte) 0xE0, (byte) 0x80};
	}


}
