/*
 * Declares the view references and state of an observation list binding as an abstract
 * ViewDataBinding, whose subclass supplies the views and implements the three setters. The
 * constructor forwards the root and local field count to ViewDataBinding and stores each view once
 * in a final field. The protected flags and click handler are written by the subclass setters and
 * read during its binding pass.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

/**
 * Callers reach the list screen's views through these public final fields, which are set once in
 * the constructor.
 */
public abstract class ObservationListBindingBase extends ViewDataBinding {
  /**
   * Filled from the radioAll parameter, and in the shown subclass it is the only radio button
   * whose visibility is bound.
   */
  public final AppCompatRadioButton newRadio;

  public final AppCompatRadioButton doneRadio;

  public final AppCompatRadioButton todoRadio;

  public final AppCompatRadioButton radioView;

  public final CustomAutoCompleteView roomField;

  public final CustomAutoCompleteView rootSectionOneField;

  public final CustomAutoCompleteView rootSectionTwoField;

  public final Button buttonClearFilter;

  public final AppCompatImageView iconRoomFilter;

  public final AppCompatImageView iconSectionOne;

  public final Button buttonSectionOne;

  public final AppCompatImageView iconSectionTwo;

  public final Button buttonSectionTwo;

  public final Button buttonSubmit;

  public final FloatingActionButton fabAddObservation;

  public final FloatingActionButton fabCamera;

  /**
   * A design-library fab, which is a different type from the two clans fabs above it.
   */
  public final android.support.design.widget.FloatingActionButton fabAddDocument;

  /**
   * Stored from the fabMenu parameter.
   */
  public final FloatingActionMenu addMenu;

  public final LinearLayout layoutSubmitContainer;

  public final NestedScrollView scrollView;

  public final RadioGroup radioGroupStatus;

  public final RelativeLayout roomFilterLayout;

  public final RelativeLayout layoutSectionOneFilter;

  public final RelativeLayout rootSectionTwoLayout;

  public final RelativeLayout layoutScrollContainer;

  /**
   * Stored from the listObservations parameter.
   */
  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  /**
   * Written by the subclass setters: setShowFab writes mShowFab and setShowSubmit writes
   * mShowSecondary.
   */
  protected boolean mShowFab;

  protected boolean mShowSecondary;

  /**
   * The handler the subclass wraps and attaches to every clickable control; null removes the
   * listeners on the next pass.
   */
  protected View.OnClickListener mClickHandler;

  /**
   * mShowAddButton and mShowMenu have no abstract setter here, and the shown subclass reads them
   * in its binding pass.
   */
  protected boolean mShowAddButton;

  protected boolean mShowMenu;

  protected ObservationListBindingBase(final DataBindingComponent bindingComponent, final View root,
      final int localFieldCount, final AppCompatRadioButton radioAll,
      final AppCompatRadioButton radioDone, final AppCompatRadioButton radioTodo,
      final AppCompatRadioButton radioView, final CustomAutoCompleteView autoCompleteRoom,
      final CustomAutoCompleteView autoCompleteSectionOne,
      final CustomAutoCompleteView autoCompleteSectionTwo, final Button buttonClearFilter,
      final AppCompatImageView iconRoomFilter, final AppCompatImageView iconSectionOne,
      final Button buttonSectionOne, final AppCompatImageView iconSectionTwo,
      final Button buttonSectionTwo, final Button buttonSubmit,
      final FloatingActionButton fabAddObservation, final FloatingActionButton fabCamera,
      final android.support.design.widget.FloatingActionButton fabAddDocument,
      final FloatingActionMenu fabMenu,
      final LinearLayout layoutSubmitContainer, final NestedScrollView scrollView,
      final RadioGroup radioGroupStatus, final RelativeLayout layoutRoomFilter,
      final RelativeLayout layoutSectionOneFilter, final RelativeLayout layoutSectionTwoFilter,
      final RelativeLayout layoutScrollContainer, final RecyclerView listObservations,
      final Toolbar toolbar) {
    // localFieldCount goes to ViewDataBinding, which sizes its observable-field tracking from it;
    // the subclass passes 0.
    super(bindingComponent, root, localFieldCount);
    this.newRadio = radioAll;
    this.doneRadio = radioDone;
    this.todoRadio = radioTodo;
    this.radioView = radioView;
    this.roomField = autoCompleteRoom;
    this.rootSectionOneField = autoCompleteSectionOne;
    this.rootSectionTwoField = autoCompleteSectionTwo;
    this.buttonClearFilter = buttonClearFilter;
    this.iconRoomFilter = iconRoomFilter;
    this.iconSectionOne = iconSectionOne;
    this.buttonSectionOne = buttonSectionOne;
    this.iconSectionTwo = iconSectionTwo;
    this.buttonSectionTwo = buttonSectionTwo;
    this.buttonSubmit = buttonSubmit;
    this.fabAddObservation = fabAddObservation;
    this.fabCamera = fabCamera;
    this.fabAddDocument = fabAddDocument;
    this.addMenu = fabMenu;
    this.layoutSubmitContainer = layoutSubmitContainer;
    this.scrollView = scrollView;
    this.radioGroupStatus = radioGroupStatus;
    // Field and parameter names differ here: layoutRoomFilter is stored as roomFilterLayout and
    // layoutSectionTwoFilter as rootSectionTwoLayout.
    this.roomFilterLayout = layoutRoomFilter;
    this.layoutSectionOneFilter = layoutSectionOneFilter;
    this.rootSectionTwoLayout = layoutSectionTwoFilter;
    this.layoutScrollContainer = layoutScrollContainer;
    this.recyclerView = listObservations;
    this.toolbar = toolbar;
  }

  /**
   * The shown subclass stores each value, marks a dirty bit and requests a rebind rather than
   * changing views directly.
   */
  public abstract void setShowFab(boolean showFab);

  public abstract void setShowSubmit(boolean showSecondary);

  public abstract void setClickHandler(View.OnClickListener clickHandler);
}
