/*
 * Gives typed access to every view in the activity_main layout so callers avoid repeated ID
 * lookups. There are two entry paths: inflate builds the view tree from R.layout.activity_main and
 * passes its root to bind, while bind takes a tree that already exists. bind finds each required
 * child by ID and builds the binding only when all of them are present, which means one binding
 * always refers to views from a single tree. getRoot returns the top LinearLayout, which callers
 * hand to setContentView or add to a container. If any required view is absent, bind throws a
 * NullPointerException naming that ID instead of returning a partly filled binding.
 */
package com.example.myempty.xiuxianyouxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.myempty.xiuxianyouxi.R;

/**
 * Holds one reference per required view, all fixed at construction, so a binding cannot later be
 * pointed at a different tree.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts whatever root it is given to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * Each field here is filled in bind from the R.id of the same name. Being public and final,
   * callers can attach listeners or change text but cannot swap the view.
   */
  @NonNull
  public final Button btnAdventure;

  @NonNull
  public final Button btnAlchemy;

  @NonNull
  public final Button btnCultivate;

  @NonNull
  public final Button btnGenerateMissions;

  @NonNull
  public final Button btnNewGame;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnSpeedUp;

  @NonNull
  public final Button btnTribulation;

  /**
   * Container views. Code elsewhere can show or hide these containers, but this class only looks
   * them up.
   */
  @NonNull
  public final LinearLayout contentArea;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final LinearLayout cultivationPanel;

  @NonNull
  public final LinearLayout panelInventory;

  @NonNull
  public final LinearLayout panelLog;

  @NonNull
  public final LinearLayout panelShop;

  @NonNull
  public final LinearLayout panelTasks;

  /**
   * The one ProgressBar in the layout. The binding only holds the reference and never sets its
   * range or progress.
   */
  @NonNull
  public final ProgressBar progressExp;

  @NonNull
  public final LinearLayout statusPanel;

  @NonNull
  public final LinearLayout tabBar;

  /**
   * Tab views are plain TextViews, not buttons, so any click handling must be attached by the
   * caller.
   */
  @NonNull
  public final TextView tabInventory;

  @NonNull
  public final TextView tabLog;

  @NonNull
  public final TextView tabShop;

  @NonNull
  public final TextView tabTasks;

  /**
   * Display TextViews, from tvAcceptedTasks to tvTaskTitle, follow in the same alphabetical order
   * that bind checks them.
   */
  @NonNull
  public final TextView tvAcceptedTasks;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvAvailableTasks;

  @NonNull
  public final TextView tvContribution;

  @NonNull
  public final TextView tvExp;

  @NonNull
  public final TextView tvInventory;

  @NonNull
  public final TextView tvLog;

  @NonNull
  public final TextView tvMissionCooldown;

  @NonNull
  public final TextView tvPlayerName;

  @NonNull
  public final TextView tvPlayerRoot;

  @NonNull
  public final TextView tvRealm;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvShop;

  @NonNull
  public final TextView tvSpiritStone;

  @NonNull
  public final TextView tvTaskTitle;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull Button btnAdventure, @NonNull Button btnAlchemy, @NonNull Button btnCultivate,
      @NonNull Button btnGenerateMissions, @NonNull Button btnNewGame, @NonNull Button btnSave,
      @NonNull Button btnSpeedUp, @NonNull Button btnTribulation, @NonNull LinearLayout contentArea,
      @NonNull ScrollView contentScrollView, @NonNull LinearLayout cultivationPanel,
      @NonNull LinearLayout panelInventory, @NonNull LinearLayout panelLog,
      @NonNull LinearLayout panelShop, @NonNull LinearLayout panelTasks,
      @NonNull ProgressBar progressExp, @NonNull LinearLayout statusPanel,
      @NonNull LinearLayout tabBar, @NonNull TextView tabInventory, @NonNull TextView tabLog,
      @NonNull TextView tabShop, @NonNull TextView tabTasks, @NonNull TextView tvAcceptedTasks,
      @NonNull TextView tvAge, @NonNull TextView tvAvailableTasks, @NonNull TextView tvContribution,
      @NonNull TextView tvExp, @NonNull TextView tvInventory, @NonNull TextView tvLog,
      @NonNull TextView tvMissionCooldown, @NonNull TextView tvPlayerName,
      @NonNull TextView tvPlayerRoot, @NonNull TextView tvRealm, @NonNull TextView tvResult,
      @NonNull TextView tvShop, @NonNull TextView tvSpiritStone, @NonNull TextView tvTaskTitle) {
    // Assignments follow parameter order. Many parameters share a type, so swapping two same-typed
    // arguments at the call in bind would still compile but bind the wrong views.
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnAdventure = btnAdventure;
    this.btnAlchemy = btnAlchemy;
    this.btnCultivate = btnCultivate;
    this.btnGenerateMissions = btnGenerateMissions;
    this.btnNewGame = btnNewGame;
    this.btnSave = btnSave;
    this.btnSpeedUp = btnSpeedUp;
    this.btnTribulation = btnTribulation;
    this.contentArea = contentArea;
    this.contentScrollView = contentScrollView;
    this.cultivationPanel = cultivationPanel;
    this.panelInventory = panelInventory;
    this.panelLog = panelLog;
    this.panelShop = panelShop;
    this.panelTasks = panelTasks;
    this.progressExp = progressExp;
    this.statusPanel = statusPanel;
    this.tabBar = tabBar;
    this.tabInventory = tabInventory;
    this.tabLog = tabLog;
    this.tabShop = tabShop;
    this.tabTasks = tabTasks;
    this.tvAcceptedTasks = tvAcceptedTasks;
    this.tvAge = tvAge;
    this.tvAvailableTasks = tvAvailableTasks;
    this.tvContribution = tvContribution;
    this.tvExp = tvExp;
    this.tvInventory = tvInventory;
    this.tvLog = tvLog;
    this.tvMissionCooldown = tvMissionCooldown;
    this.tvPlayerName = tvPlayerName;
    this.tvPlayerRoot = tvPlayerRoot;
    this.tvRealm = tvRealm;
    this.tvResult = tvResult;
    this.tvShop = tvShop;
    this.tvSpiritStone = tvSpiritStone;
    this.tvTaskTitle = tvTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, not a copy or a wrapper.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout_ attributes have nothing to be resolved
    // against, so LayoutInflater ignores them. Use the three-argument form when the eventual
    // container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when the caller asked to attach. The parent
    // is still passed so its layout params apply to the root. Attaching is then done by hand,
    // which keeps the returned root equal to the layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added. A missing view therefore throws while the root is
    // already a child of parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // A labeled block stands in for a chain of nested checks. Any break skips the return and falls
    // through to the error path, with id still holding the last ID tried.
    missingId: {
      // Lookups run in alphabetical order of the ID names. If both btnSave and tvLog are absent,
      // only btnSave is reported because it is checked first.
      id = R.id.bottomBar;
      // findChildViewById searches the tree under rootView and returns null when the ID is not
      // found. The local's declared type decides the cast applied to the result.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnAdventure;
      Button btnAdventure = ViewBindings.findChildViewById(rootView, id);
      if (btnAdventure == null) {
        break missingId;
      }

      id = R.id.btnAlchemy;
      Button btnAlchemy = ViewBindings.findChildViewById(rootView, id);
      if (btnAlchemy == null) {
        break missingId;
      }

      id = R.id.btnCultivate;
      Button btnCultivate = ViewBindings.findChildViewById(rootView, id);
      if (btnCultivate == null) {
        break missingId;
      }

      id = R.id.btnGenerateMissions;
      Button btnGenerateMissions = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateMissions == null) {
        break missingId;
      }

      id = R.id.btnNewGame;
      Button btnNewGame = ViewBindings.findChildViewById(rootView, id);
      if (btnNewGame == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSpeedUp;
      Button btnSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedUp == null) {
        break missingId;
      }

      id = R.id.btnTribulation;
      Button btnTribulation = ViewBindings.findChildViewById(rootView, id);
      if (btnTribulation == null) {
        break missingId;
      }

      id = R.id.contentArea;
      LinearLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.cultivationPanel;
      LinearLayout cultivationPanel = ViewBindings.findChildViewById(rootView, id);
      if (cultivationPanel == null) {
        break missingId;
      }

      id = R.id.panelInventory;
      LinearLayout panelInventory = ViewBindings.findChildViewById(rootView, id);
      if (panelInventory == null) {
        break missingId;
      }

      id = R.id.panelLog;
      LinearLayout panelLog = ViewBindings.findChildViewById(rootView, id);
      if (panelLog == null) {
        break missingId;
      }

      id = R.id.panelShop;
      LinearLayout panelShop = ViewBindings.findChildViewById(rootView, id);
      if (panelShop == null) {
        break missingId;
      }

      id = R.id.panelTasks;
      LinearLayout panelTasks = ViewBindings.findChildViewById(rootView, id);
      if (panelTasks == null) {
        break missingId;
      }

      id = R.id.progressExp;
      ProgressBar progressExp = ViewBindings.findChildViewById(rootView, id);
      if (progressExp == null) {
        break missingId;
      }

      id = R.id.statusPanel;
      LinearLayout statusPanel = ViewBindings.findChildViewById(rootView, id);
      if (statusPanel == null) {
        break missingId;
      }

      id = R.id.tabBar;
      LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tabInventory;
      TextView tabInventory = ViewBindings.findChildViewById(rootView, id);
      if (tabInventory == null) {
        break missingId;
      }

      id = R.id.tabLog;
      TextView tabLog = ViewBindings.findChildViewById(rootView, id);
      if (tabLog == null) {
        break missingId;
      }

      id = R.id.tabShop;
      TextView tabShop = ViewBindings.findChildViewById(rootView, id);
      if (tabShop == null) {
        break missingId;
      }

      id = R.id.tabTasks;
      TextView tabTasks = ViewBindings.findChildViewById(rootView, id);
      if (tabTasks == null) {
        break missingId;
      }

      id = R.id.tvAcceptedTasks;
      TextView tvAcceptedTasks = ViewBindings.findChildViewById(rootView, id);
      if (tvAcceptedTasks == null) {
        break missingId;
      }

      id = R.id.tvAge;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tvAvailableTasks;
      TextView tvAvailableTasks = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableTasks == null) {
        break missingId;
      }

      id = R.id.tvContribution;
      TextView tvContribution = ViewBindings.findChildViewById(rootView, id);
      if (tvContribution == null) {
        break missingId;
      }

      id = R.id.tvExp;
      TextView tvExp = ViewBindings.findChildViewById(rootView, id);
      if (tvExp == null) {
        break missingId;
      }

      id = R.id.tvInventory;
      TextView tvInventory = ViewBindings.findChildViewById(rootView, id);
      if (tvInventory == null) {
        break missingId;
      }

      id = R.id.tvLog;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.tvMissionCooldown;
      TextView tvMissionCooldown = ViewBindings.findChildViewById(rootView, id);
      if (tvMissionCooldown == null) {
        break missingId;
      }

      id = R.id.tvPlayerName;
      TextView tvPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerName == null) {
        break missingId;
      }

      id = R.id.tvPlayerRoot;
      TextView tvPlayerRoot = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerRoot == null) {
        break missingId;
      }

      id = R.id.tvRealm;
      TextView tvRealm = ViewBindings.findChildViewById(rootView, id);
      if (tvRealm == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvShop;
      TextView tvShop = ViewBindings.findChildViewById(rootView, id);
      if (tvShop == null) {
        break missingId;
      }

      id = R.id.tvSpiritStone;
      TextView tvSpiritStone = ViewBindings.findChildViewById(rootView, id);
      if (tvSpiritStone == null) {
        break missingId;
      }

      id = R.id.tvTaskTitle;
      TextView tvTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root of some other type
      // therefore fails here with a ClassCastException, not with the missing-ID message.
      return new ActivityMainBinding((LinearLayout) rootView, bottomBar, btnAdventure, btnAlchemy,
          btnCultivate, btnGenerateMissions, btnNewGame, btnSave, btnSpeedUp, btnTribulation,
          contentArea, contentScrollView, cultivationPanel, panelInventory, panelLog, panelShop,
          panelTasks, progressExp, statusPanel, tabBar, tabInventory, tabLog, tabShop, tabTasks,
          tvAcceptedTasks, tvAge, tvAvailableTasks, tvContribution, tvExp, tvInventory, tvLog,
          tvMissionCooldown, tvPlayerName, tvPlayerRoot, tvRealm, tvResult, tvShop, tvSpiritStone,
          tvTaskTitle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, so a missing tvLog is reported with a name ending in id/tvLog rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException marks that a required non-null view was not available. The message
    // carries the resource name so the failing view can be found in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
