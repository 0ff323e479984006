/*
 * Shows the language picker as a dialog-style overlay. onCreate builds the presenter. onCreateView
 * inflates the layout and asks the presenter to load languages, which calls back into
 * showLanguages to attach the adapter. It then sizes every part from one dialog width. Both the
 * cancel button and a chosen language close the picker by popping the activity back stack.
 * onDestroy detaches the presenter so it drops its references to this fragment and its context.
 */
package com.game.difference.image.find.language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.AppUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.model.LanguageModel;

import find.image.difference.game.com.ver.two.R;

import java.util.List;

public class LanguageFragment
        extends Fragment
        implements View.OnClickListener, LanguageView {

    private RelativeLayout dialogBase;
    private RelativeLayout headerBase;
    private ImageView cancelButton;
    private TextView headerText;
    private RelativeLayout dialogContainer;

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private FrameLayout languageLayout;

    private LanguagePresenter presenter;

    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate because the presenter's constructor reads the host activity, which
        // is attached by now. It must exist before onCreateView calls loadLanguages.
        presenter = new LanguagePresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_language_layout, container, false);

        dialogContainer = view.findViewById(R.id.dialog_container);
        // consume touches so they do not reach the views below the dialog
        dialogContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        dialogBase = view.findViewById(R.id.dialog_base);
        languageLayout = view.findViewById(R.id.language_layout);
        headerBase = view.findViewById(R.id.header_base);
        headerText = view.findViewById(R.id.header_text);

        recyclerView = view.findViewById(R.id.rv_layout);

        // The RecyclerView must have its layout manager before loadLanguages runs, since that call
        // ends in showLanguages setting the adapter on it.
        recyclerView.setLayoutManager(
                new LinearLayoutManager(
                        getActivity(),
                        RecyclerView.VERTICAL,
                        false
                ));


        cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        ((LanguagePresenterImpl) presenter).loadLanguages();

        // All sizes derive from this width. With 600 px the header is 300 by 80 (300 / 3.75), its
        // text padding is 12 and dialogBase's top margin is 40. The list padding is 30 sideways
        // and 60 vertically, and the list height is 600. The cancel button is 52 square (600 /
        // 11.5 = 52.17, truncated), with a top margin of 14 and a right margin of -26.
        float dialogWidth = AppUtils.dialogWidth(getContext());

        // Layout params are edited before the view is attached, so the first layout uses them
        // without a requestLayout call.
        dialogBase.getLayoutParams().width = (int) dialogWidth;

        headerBase.getLayoutParams().width = (int) (dialogWidth / 2);
        headerBase.getLayoutParams().height =
                (int) (headerBase.getLayoutParams().width / 3.75f);
        int headerTextPadding =
                (int) (headerBase.getLayoutParams().height * 0.15);
        headerText.setPadding(headerTextPadding, headerTextPadding, headerTextPadding, headerTextPadding);

        ((RelativeLayout.LayoutParams) dialogBase.getLayoutParams())
                .setMargins(0, headerBase.getLayoutParams().height / 2, 0, 0);

        // Vertical padding is a tenth of the width; horizontal padding is half that.
        int languagePadding = (int) (dialogWidth / 10);
        // The list area is made as tall as the dialog is wide.
        languageLayout.getLayoutParams().height = (int) dialogWidth;
        languageLayout.setPadding(languagePadding / 2,
                languagePadding,
                languagePadding / 2,
                languagePadding);


        // The top margin below puts the button's centre at half the header height, the same offset
        // that pushes dialogBase down. The right margin is negative by half the button size.
        int cancelButtonSize = (int) (dialogWidth / 11.5f);
        cancelButton.getLayoutParams().width = cancelButtonSize;
        cancelButton.getLayoutParams().height = cancelButtonSize;
        ((RelativeLayout.LayoutParams) cancelButton.getLayoutParams())
                .setMargins(
                        0,
                        (headerBase.getLayoutParams().height / 2) - (cancelButtonSize / 2), -cancelButtonSize / 2, 0);


        return view;
    }

    /**
     * Called by the presenter from loadLanguages. It replaces any earlier adapter, and the
     * listener becomes each row's tap target.
     */
    public void showLanguages(List<LanguageModel> list,
                              LanguageSelectListener listener) {
        adapter = new LanguageAdapter(list, listener);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Detaching before super makes the presenter drop this fragment and its context. No presenter
     * call may follow this point.
     */
    @Override
    public void onDestroy() {
        ((LanguagePresenterImpl) presenter).detach();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.button_cancel:
                ((LanguagePresenterImpl) presenter).closeDialog();
                break;
        }
    }
}
