/*
 * Holds a code, a message and two YUNSHIStart records, start and result, which share the same
 * shape.
 */
package com.nordeno.glwzry.entity;

/**
 * 每日运势
 */
public class YUNSHIEntity {
     /**
      * YUNSHIStart is an inner class, so an instance needs an enclosing YUNSHIEntity. luck and
      * zhishu are ints, and the other fields are strings.
      */
     public class YUNSHIStart{
    	 public String ji;
         public int luck;
         public String dmzk;
         public int zhishu;
         public String  yi;
         public String xingzuo;     
     }
    public int code;
    public String msg;
    public YUNSHIStart start;
    public YUNSHIStart result;   
}
