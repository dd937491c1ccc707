/*
 * Draws the theme's list divider between RecyclerView children and reserves space for it. The
 * constructor reads android.R.attr.listDivider from the context's theme and validates the
 * orientation. That orientation then chooses both the offset getItemOffsets adds to each child and
 * whether onDraw paints horizontal lines under children or vertical ones beside them. Only
 * LinearLayoutManager.VERTICAL and HORIZONTAL are accepted.
 */
package com.selrador.qwikspecstandard.rfi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

   /**
    * One attribute, so the drawable sits at index 0 of the TypedArray read in the constructor.
    */
   private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

   private Drawable divider;

   private int orientation;

   public DividerItemDecoration(Context context, int orientation) {
      final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
      divider = styledAttributes.getDrawable(0);
      // Recycling returns the TypedArray to its pool; the drawable already read stays usable.
      styledAttributes.recycle();
      setOrientation(orientation);
   }

   public void setOrientation(int orientation) {
      // Any other value throws, so onDraw and getItemOffsets only ever see these two cases.
      if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
         throw new IllegalArgumentException("invalid orientation");
      }
      this.orientation = orientation;
   }

   @Override public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      if (this.orientation == LinearLayoutManager.VERTICAL) {
         drawVertical(canvas, parent);
      }
      else {
         drawHorizontal(canvas, parent);
      }
   }

   // draws a divider below each child
   public void drawVertical(Canvas canvas, RecyclerView parent) {
      final int left = parent.getPaddingLeft();
      final int right = parent.getWidth() - parent.getPaddingRight();

      final int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
         final View child = parent.getChildAt(i);
         final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
         // The divider starts right after the child's bottom margin: a child ending at 100 with
         // margin 8 and a 2-pixel divider draws from 108 to 110, across the parent's padded width.
         final int top = child.getBottom() + params.bottomMargin;
         final int bottom = top + divider.getIntrinsicHeight();
         divider.setBounds(left, top, right, bottom);
         divider.draw(canvas);
      }
   }

   // draws a divider to the right of each child
   public void drawHorizontal(Canvas canvas, RecyclerView parent) {
      final int top = parent.getPaddingTop();
      final int bottom = parent.getHeight() - parent.getPaddingBottom();

      final int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
         final View child = parent.getChildAt(i);
         final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
         // Mirrors drawVertical sideways, starting after the child's right margin and spanning the
         // parent's padded height.
         final int left = child.getRight() + params.rightMargin;
         final int right = left + divider.getIntrinsicHeight();
         divider.setBounds(left, top, right, bottom);
         divider.draw(canvas);
      }
   }

   /**
    * Reserves the divider's size below each child in vertical mode and to its right in horizontal
    * mode, which is the space the draw methods paint into.
    */
   @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      if (this.orientation == LinearLayoutManager.VERTICAL) {
         outRect.set(0, 0, 0, divider.getIntrinsicHeight());
      }
      else {
         outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
      }
   }
}
