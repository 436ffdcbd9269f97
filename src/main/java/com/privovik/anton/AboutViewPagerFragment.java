/*
 * Shows one about page. newInstance stores the title, image id and text in the fragment arguments
 * and the button listener in a field, and onCreateView reads them back to fill the about_fragment
 * layout. An image id greater than zero shows that drawable and hides the start button. Zero or
 * less hides the image and leaves the button shown.
 */
package com.privovik.anton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AboutViewPagerFragment extends Fragment {
    private View.OnClickListener onButtonClick;

    /**
     * The listener lives only in this field, not in the arguments: newInstance sets it, and the
     * activity sets it again on pages restored with it.
     */
    public void setOnButtonClick(View.OnClickListener listener) {
        onButtonClick = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.about_fragment, container, false);

        TextView title = view.findViewById(R.id.about_title);
        title.setText(getArguments().getString("title"));

        TextView text = view.findViewById(R.id.about_text);
        text.setText(getArguments().getString("text"));

        ImageView img = view.findViewById(R.id.about_image);

        // getInt returns 0 when "img" is absent, which counts as no image.
        int imgId = getArguments().getInt("img");
        if(imgId > 0) {
            img.setImageDrawable(getContext().getDrawable(imgId));
        } else {
            img.setVisibility(View.GONE);
        }

        Button button = view.findViewById(R.id.about_start_button);

        // Without a listener, the button stays without a click handler.
        if (onButtonClick != null) {
            button.setOnClickListener(onButtonClick);
        }

        if (imgId > 0) {
            button.setVisibility(View.GONE);
        }

        return view;
    }

    public static AboutViewPagerFragment newInstance(String title, int img, String text, View.OnClickListener onButtonClick) {
        AboutViewPagerFragment fragment = new AboutViewPagerFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("img", img);
        args.putString("text", text);
        // The arguments survive recreation of the fragment, unlike the listener set next.
        fragment.setArguments(args);

        fragment.setOnButtonClick(onButtonClick);

        return fragment;
    }
}
