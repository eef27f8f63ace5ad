// Stand-in for the maker's library interface com.fastui.list.PageListDelegate (not published): a list
// screen that loads the next page when scrolled to the end.
package com.fastui.list;

public interface PageListDelegate<T> extends ListDelegate<T> {

    int getStartPage();
}
