/*
 * Inflates the shequlayout screen and turns two of its views into buttons. The hero view starts
 * HeroDetailActivity and the tool view starts ToolDetailActivity. The fragment is the click
 * listener for both and tells them apart by identity in onClick.
 */
package com.nordeno.glwzry.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordeno.glwzry.R;
import com.nordeno.glwzry.activity.HeroDetailActivity;
import com.nordeno.glwzry.activity.ToolDetailActivity;

/**
 * 资料库：the data tab, the entry to the hero hub and to the equipment screen.
 */
public class SheQuFragment extends Fragment implements View.OnClickListener {
    private View hero;
    private View tool;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shequlayout, container, false);
        hero = view.findViewById(R.id.shequ_hero);
        tool = view.findViewById(R.id.shequ_tool);
        hero.setOnClickListener(this);
        tool.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the views kept in onCreateView; clicks from any other view
        // are ignored.
        if (v == hero) {
            startActivity(new Intent(getActivity(), HeroDetailActivity.class));
        } else if (v == tool) {
            startActivity(new Intent(getActivity(), ToolDetailActivity.class));
        }
    }
}
