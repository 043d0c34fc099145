package com.nordeno.glwzry.activity;

/**
 * The third menu entry's guide list on the guides tab (started with extra "typeId"). It is the
 * same screen as MWActivity: novicelayout, /gonglue/lists for the typeId, paging and article rows.
 */
public class ZRActivity extends MWActivity {
}
