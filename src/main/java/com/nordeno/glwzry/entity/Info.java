/*
 * Holds a path, a thread id and a boxed done value, all read and written through getters and
 * setters.
 */
package com.nordeno.glwzry.entity;

public class Info {
    /**
     * This boxed Long may be null, and unboxing a null into a long throws a NullPointerException.
     */
    private Long done;
    private int thid;
    private String path ;
    /**
     * Parameters are path, threadId and finished, in that order, and they go into path, thid and
     * done.
     */
    public Info(String path , int threadId, Long finished) {
        super();
        this.path = path ;
        this.thid = threadId;
        this.done = finished;
    }

    public void  setpath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setThid(int thid) {
        this.thid = thid;
    }

    public int getThid() {
        return thid;
    }

    public void setDone(Long done) {
        this.done = done;
    }

    public Long getDone() {
        return done;
    }

}
