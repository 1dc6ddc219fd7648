package com.calvibex.FrasesSabias;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing between the cells of a RecyclerView
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration
{
  // Each cell gets half of the spacing on every side
  private final int halfSpacing;

  /**
   * @param context    Context to access the display density
   * @param spacingDp  Spacing between cells in dp
   */
  public SpacingDecoration(Context context, float spacingDp)
  {
    // E.g. 8 dp at density 2.0 gives 8 px, so neighbours sit 16 px apart.
    halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    // The same offset goes on all four sides, so outer cells keep half the spacing from the list's
    // edge.
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
