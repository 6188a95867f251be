package com.telrilix.easyenglish;

import androidx.fragment.app.Fragment;

public class AllAppsFragment extends Fragment {
}
