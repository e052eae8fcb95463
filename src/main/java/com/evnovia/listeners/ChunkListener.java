package com.evnovia.listeners;

/**
 * Both hooks default to doing nothing, so subclasses override only what they use.
 */
public abstract class ChunkListener {

    public void onStart(){
        //do nothing here
    }

    /**
     * This method will be called whenever we gets chunk
     */
    public void onChunk(byte[] chunk, int readBytes){

    }
}
