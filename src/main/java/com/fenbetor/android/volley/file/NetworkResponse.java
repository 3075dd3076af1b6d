/*
 * Adds a charset to Volley's network response. The two-argument constructor sets the status code
 * to 200, and the statusCode and data fields hide the superclass fields with the same names.
 */
package com.fenbetor.android.volley.file;

/**
 * 带字符集的网络响应
 */
public class NetworkResponse extends com.android.volley.NetworkResponse{
    
    /** 响应码*/
    public final int statusCode;
    /** 响应内容*/
    public final byte[] data;
    
    public final String charset;


    public NetworkResponse(int statusCode, byte[] data,String charset) {
		super(data);
		this.statusCode = statusCode;
		this.data = data;
		this.charset = charset;
	}
    
    public NetworkResponse(byte[] data ,String charset) {
		this(200,data,charset);
	}

}
