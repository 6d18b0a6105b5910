/*
 * Inflates a test layout and, once the text view has been laid out, adds a shadow for it inside
 * the container view by using ShadowGroup.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.widget.ShadowGroup;

public class MyCeshiFragment extends Fragment {
    private TextView textView;
    private RelativeLayout shadowContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myceshi, container, false);
        textView = view.findViewById(R.id.textview); // 获取要添加阴影的TextView
        shadowContainer = view.findViewById(R.id.rl);

        // Posting delays the shadow until after layout, when the text view has its measured size
        // and position; the numeric arguments and the color are passed straight to addShadow.
        textView.post(new Runnable() {
            @Override
            public void run() {
                new ShadowGroup(getActivity(),shadowContainer).addShadow(textView,90,20,0,70,getResources().getColor(R.color.red_40));
            }
        });


        return view;
    }
}
