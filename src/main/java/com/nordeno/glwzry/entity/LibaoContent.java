/*
 * Two LibaoDataInfo lists, other and otherData. There is no constructor, so both start null.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class LibaoContent {
    public List<LibaoDataInfo> other ;
    public List<LibaoDataInfo> otherData ;

}
