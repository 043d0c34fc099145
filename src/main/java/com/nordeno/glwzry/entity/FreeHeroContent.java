/*
 * Pairs a time string with a list of FreeHeroData entries, and the constructor sets both.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class FreeHeroContent {
    public String time;
    public List<FreeHeroData> data;

    public FreeHeroContent(String time, List<FreeHeroData> data) {
        this.time = time;
        this.data = data;
    }
}
