package com.fenbetor.android.volley.file;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class FileRequest<T> implements Comparable{
	
	  /** 请求的优先级 */
	    public static enum Priority {
	        /**
	         * The order of these values matters because compareTo uses ordinal(), which runs from
	         * LOW = 0 to IMMEDIATE = 3.
	         */
	        LOW,
	        NORMAL,
	        HIGH,
	        IMMEDIATE
	    }
	    
	    private boolean mCanceled = false;
	    
	    private String mUrl;
	    public String getUrl() {
	        return mUrl;
	    }
	    
	    public void cancel() {
	        mCanceled = true;
	    }
	    /**
	     * Returns the {@link Priority} of this request; {@link Priority#NORMAL} by
	     * default.
	     */
	    public Priority getPriority() {
	        return Priority.NORMAL;
	    }
	    /**
	     * Our comparator sorts from high to low priority, and secondarily by
	     * sequence number to provide FIFO ordering.
	     */
	    @Override
	    public int compareTo(Object another) {
	        // Assumes the argument is a FileRequest; any other type throws ClassCastException.
	        FileRequest<T> other = (FileRequest<T>) another;
	        // With HIGH (2) against NORMAL (1), the result is 1 - 2 = -1, so the HIGH request
	        // sorts first.
	        Priority left = this.getPriority();
	        Priority right = other.getPriority();

	        // High-priority requests are "lesser" so they are sorted to the front.
	        // Equal priorities are sorted by sequence number to provide FIFO ordering.
	        return left == right ?
	                this.mSequence - other.mSequence :
	                right.ordinal() - left.ordinal();
	    }
	    
	    /**
	     * Applies the same ordering as compareTo but takes a typed argument, so no cast is needed.
	     */
	    public int comparePriority(FileRequest<T> another) {
	        Priority left = this.getPriority();
	        Priority right = another.getPriority();

	        // High-priority requests are "lesser" so they are sorted to the front.
	        // Equal priorities are sorted by sequence number to provide FIFO ordering.
	        return left == right ?
	                this.mSequence - another.mSequence :
	                right.ordinal() - left.ordinal();
	    }
	    
	    @Override
	    public String toString() {
	        // Canceled requests print with an "[X]" mark.
	        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + getPriority() + " "
	                + mSequence;
	    }
	    
	    private static final AtomicInteger sSequenceGenerator = new AtomicInteger();

	    private int mSequence = sSequenceGenerator.getAndIncrement();
	    
}
