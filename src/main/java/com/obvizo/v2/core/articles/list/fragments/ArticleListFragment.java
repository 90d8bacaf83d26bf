package com.obvizo.v2.core.articles.list.fragments;

/** The article list template: one row per article. */
public class ArticleListFragment extends ArticleBaseListFragment {

    public static ArticleListFragment newInstance(String sectionId) {
        ArticleListFragment fragment = new ArticleListFragment();
        // The same -1 that the minimal list templates get from SplashscreenActivity.
        fragment.createBundle(sectionId, -1);
        return fragment;
    }
}
