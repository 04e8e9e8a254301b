/*
 * A store product tile whose header, product, info, prices and duration texts and two visibilities
 * are set by the owner through public fields. The owner must set them before the view exists,
 * because onCreateView copies them into the binding only once. setSelected can be called at any
 * time. It stores the flag, and updateSelection applies it to the header visibility and background
 * as soon as a binding exists. newInstance stores two strings in the arguments bundle, and
 * onCreate reads them back.
 */
package com.qualanix.artbook.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qualanix.artbook.R;
import com.qualanix.artbook.databinding.FragmentStoreProductBinding;

public class StoreProductFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Kept separately from the views so a selection made before onCreateView is applied when the
     * view is built.
     */
    boolean selected = false;
    /**
     * Null until onCreateView; setTexts needs it, and updateSelection checks for it.
     */
    public FragmentStoreProductBinding binding;
    /**
     * These fields are read only in onCreateView; to change texts on an existing view, call
     * setTexts.
     */
    public String headerText;
    public String productText;
    public String productInfoText;
    /**
     * Holds a View visibility constant; the default 0 equals View.VISIBLE.
     */
    public int productInfoTextViewVisibility;
    public String originalPriceText;
    public String currentPriceText;
    public int originalPriceTextViewVisibility;
    public String subscriptionDurationText;

    /**
     * The framework recreates fragments through this constructor. Arguments survive that, but the
     * public fields start over at their defaults.
     */
    public StoreProductFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StoreProductFragment.
     */
    public static StoreProductFragment newInstance(String param1, String param2) {
        StoreProductFragment fragment = new StoreProductFragment();
        Bundle args = new Bundle();
        // Values in the arguments bundle are restored with the fragment after recreation, unlike
        // plain fields.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the constructor instead of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentStoreProductBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Runs after binding is assigned, so the selection recorded earlier reaches the views.
        updateSelection();
        setTexts(headerText, productText, productInfoText, originalPriceText, currentPriceText, subscriptionDurationText);

        binding.productInfoTextView.setVisibility(productInfoTextViewVisibility);
        binding.originalPriceTextView.setVisibility(originalPriceTextViewVisibility);

        return root;
    }

    /**
     * Safe to call before the view exists; updateSelection then does nothing and onCreateView
     * applies the flag later.
     */
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        updateSelection();
    }

    /**
     * Writes straight to the binding, so it may only be called between onCreateView and the view's
     * destruction.
     */
    void setTexts(String headerText, String productText, String productInfoText, String originalPrice, String currentPrice, String durationText) {
        binding.headerTextView.setText(headerText);
        binding.productTextView.setText(productText);
        binding.productInfoTextView.setText(productInfoText);
        binding.originalPriceTextView.setText(originalPrice);
        binding.currentPriceTextView.setText(currentPrice);
        binding.subscriptionDurationTextView.setText(durationText);
    }

    void updateSelection() {
        if (binding != null) {
            // INVISIBLE instead of GONE keeps the header's space, so tiles keep their layout when
            // the selection changes.
            binding.headerTextView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            binding.bgImageView.setImageResource(selected ? R.drawable.bkg_product_selected : R.drawable.bkg_product_normal);
        }
    }
}
