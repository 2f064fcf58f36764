/*
 * Callback for a click on a list item, giving view and position.
 */
package com.brivelin.ngha.myvisit;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int position);
}
