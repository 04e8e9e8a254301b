package com.qualanix.artbook.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that list pictures.
 */
public class CommonArtListFragment extends Fragment {
}
