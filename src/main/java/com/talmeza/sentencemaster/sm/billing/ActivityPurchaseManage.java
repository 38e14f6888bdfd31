/*
 * Shows the store's products in a list and marks the ones the user already owns. onCreate builds
 * an adapter over empty product and purchase lists and creates a BillingManager whose listener
 * later fills them. Whenever sku details or purchases arrive, the matching list is replaced and a
 * fresh adapter is built over both current lists. onResume asks for purchases again. Each buy tap
 * goes through purchase(), which checks premium and package-access state before starting a
 * purchase flow. Ten taps on the title turn on developer mode, which allows consuming owned
 * purchases and reveals a free-premium option.
 */
package com.talmeza.sentencemaster.sm.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AdUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.PrefsStore;
import app.ui.ToastHelper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityPurchaseManage extends AppCompatActivity {
    private BillingManager billingManager;
    private ArrayList<SkuDetails> skuDetails;
    private PurchaseAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starts empty so the adapter built in onCreate has a list before any callback. Updates swap
     * in a new list rather than changing this one in place.
     */
    private ArrayList<Purchase> purchases = new ArrayList<>();
    /**
     * Counts taps on the title view. It goes back to 0 each time it reaches 10.
     */
    private int tapCount = 0;
    /**
     * Only the title tap handler sets this, and nothing in this activity clears it, so it lasts
     * for the life of the activity instance.
     */
    private boolean developerMode;
    private TextView freePremiumText;

    /**
     * Keeps the list references it is given rather than copies. The activity refreshes rows by
     * building a new adapter, not by calling notify methods.
     */
    private class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {
        private final ArrayList<SkuDetails> skus;
        private final ArrayList<Purchase> purchases;
        private Context context;

        PurchaseAdapter(Context context, ArrayList<SkuDetails> skuDetails, ArrayList<Purchase> purchases) {
            this.context = context;
            skus = skuDetails;
            this.purchases = purchases;
            DebugLog.d("billing", "CustomPurchaseAdapter()");
        }

        @Override
        public void onBindViewHolder(PurchaseViewHolder holder, int position) {
            // Reads the row position from the holder instead of the position argument.
            final SkuDetails sku = skus.get(holder.getAdapterPosition());
            holder.buyButton.setText(sku.getPrice());
            String name = sku.getTitle();
            // Removes the "(app name)" text from the store title. For example, "Premium (App)"
            // becomes "Premium " with a trailing space left in place.
            name = name.replace("(" + getResources().getString(R.string.app_name) + ")", "");
            holder.title.setText(name);
            holder.subtitle.setText(sku.getDescription());
            DebugLog.d("billing", "onBindViewHolder");
            // Checks only the first sku of each purchase. On the first match the price button is
            // hidden, the check icon is shown and the loop stops.
            for (final Purchase purchase : purchases) {
                DebugLog.d("billing", "p: " + purchase.getSkus().get(0));
                if (sku.getSku().equals(purchase.getSkus().get(0))) {
                    DebugLog.d("billing", "sku: " + sku.getSku());
                    holder.buyButton.setVisibility(View.INVISIBLE);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    // Removing an owned purchase is only offered in developer mode
                    holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (developerMode) {
                                DialogHelper.showMessageDialog(ActivityPurchaseManage.this, "Remove this purchase?",
                                        "This purchase will be removed", "Yes", "No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The outcome is reported asynchronously through
                                                // onConsumeFinished in the listener set up in
                                                // onCreate.
                                                billingManager.consumePurchase(purchase.getPurchaseToken());
                                                dialog.cancel();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                            }
                            return false;
                        }
                    });
                    break;
                }
            }
            // The click handler does not buy directly; purchase() decides whether a purchase flow
            // is started.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchase(context, sku);
                }
            });
        }

        @Override
        public PurchaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_list_item_purchase_manage, viewGroup, false);
            return new PurchaseViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The row count comes from the sku list alone. Purchases only decide how a row is
            // marked.
            return skus.size();
        }

        class PurchaseViewHolder extends RecyclerView.ViewHolder {
            private final View layout;
            private TextView title;
            private TextView subtitle;
            private TextView buyButton;
            private final View checkIcon;
            private ImageView imageView;

            PurchaseViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.layout);
                title = view.findViewById(R.id.tv1);
                subtitle = view.findViewById(R.id.tv2);
                buyButton = view.findViewById(R.id.tvBuy);
                checkIcon = view.findViewById(R.id.icCheck);
                imageView = view.findViewById(R.id.imv_1);
                // The check starts hidden and is shown only when onBindViewHolder finds a matching
                // purchase.
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * There are three outcomes. A premium user buying anything other than "premium" gets a dialog.
     * Under package access, only "premium" launches a flow and anything else gets a dialog.
     * Everyone else launches the flow. Example: with package access and no premium, tapping
     * "premium" starts the flow, while tapping any other sku shows the package-access message.
     */
    private void purchase(Context context, SkuDetails sku) {
        if (BillingChecker.isPremium(context) && !sku.getSku().equals("premium")) {
            DialogHelper.showMessageDialog(this, "Oop! You don't need to do this.",
                    "You are in 'Premium' now, so you don't need to buy anything else.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        } else {
            if (BillingChecker.isPackageAccess()) {
                if (sku.getSku().equals("premium")) {
                    billingManager.launchPurchaseFlow(sku);
                } else {
                    DialogHelper.showMessageDialog(this, "Oop! You don't need to do this.",
                            "You are in 'Package Access' now, so you are able to access to any package.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                }

            } else {
                billingManager.launchPurchaseFlow(sku);
            }
        }
    }

    /**
     * Refreshes only when the manager exists and reports connection state 0. Results come back
     * through onPurchasesUpdated, which rebuilds the list.
     */
    private void queryPurchases() {
        if (billingManager != null
                && billingManager.getConnectionState() == 0) {
            billingManager.refreshPurchases();
        }
    }

    private void setupListeners() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the title ten times enables developer mode
        findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                // The tenth tap turns the mode on and resets the count, so later taps need another
                // ten to show the toast again.
                if (tapCount >= 10) {
                    tapCount = 0;
                    ToastHelper.toast("Developer mode is enabled!", true, ActivityPurchaseManage.this);
                    developerMode = true;
                    // The same free-premium container that setupViews shows when the stored flag
                    // is already set.
                    findViewById(R.id.freePremium).setVisibility(View.VISIBLE);
                }
            }
        });

        freePremiumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores a flag that setupViews reads on later launches to show the container and
                // message at once.
                PrefsStore.setBoolean(ActivityPurchaseManage.this, "pref key free premium", true);
                freePremiumText.setText("You got premium for free from Sam Rivers.");
            }
        });
    }

    private void setupViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // This runs from onCreate before setupListeners, which relies on freePremiumText being
        // assigned here.
        recyclerView = findViewById(R.id.recyclerView);
        freePremiumText = findViewById(R.id.tvFreePremium);
        // The flag is written by the free-premium click handler in setupListeners and defaults to
        // false.
        if (PrefsStore.getBoolean(this, "pref key free premium", false)) {
            findViewById(R.id.freePremium).setVisibility(View.VISIBLE);
            freePremiumText.setText("You got premium for free from Sam Rivers.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must exist before setupViews looks them up, and setupListeners
        // dereferences freePremiumText, which setupViews assigns.
        setContentView(R.layout.activity_purchase_manage);
        setupViews();
        setupListeners();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts empty, so the list shows no rows until onSkuDetailsResponse supplies the
        // products.
        skuDetails = new ArrayList<>();
        adapter = new PurchaseAdapter(ActivityPurchaseManage.this, skuDetails, purchases);
        recyclerView.setAdapter(adapter);

        billingManager = new BillingManager(this, new BillingListener() {
            @Override
            public void onBillingClientSetupFinished() {
                DebugLog.d("billing", "onBillingClientSetupFinished");
            }

            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                DebugLog.d("billing", "onPurchaseUpdated");
                // A new list is built from the callback's list, and the adapter is rebuilt over it
                // together with the current skus, so rows rebind with their owned marks.
                ActivityPurchaseManage.this.purchases = new ArrayList<>();
                ActivityPurchaseManage.this.purchases.addAll(purchases);
                adapter = new PurchaseAdapter(ActivityPurchaseManage.this, skuDetails, ActivityPurchaseManage.this.purchases);
                recyclerView.setAdapter(adapter);
                DebugLog.d("billing", "onPurchasesUpdated purchased size: " + purchases.size());
            }

            @Override
            public void onConsumeFinished(String purchaseToken, int result) {
                DebugLog.d("billing", "onConsumeFinished");
                // A result of 0 takes the success path. Pressing Ok re-queries purchases so the
                // consumed item loses its check mark.
                if (result == 0) {
                    DialogHelper.showMessageDialog(ActivityPurchaseManage.this, "Success!",
                            "This purchase has been removed!", "Ok", "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    queryPurchases();
                                }
                            }, null);
                } else {
                    ToastHelper.toast("Error! Code #" + result, false, ActivityPurchaseManage.this);
                }
            }

            @Override
            public void onSkuDetailsResponse(ArrayList<SkuDetails> skuDetailsList) {
                // Replaces the product list and rebuilds the adapter with the current purchases,
                // so owned marks survive when skus arrive after purchases.
                skuDetails = new ArrayList<>();
                skuDetails.addAll(skuDetailsList);
                adapter = new PurchaseAdapter(ActivityPurchaseManage.this, skuDetails, purchases);
                recyclerView.setAdapter(adapter);
                DebugLog.d("billing", "onSkuDetailsResponse skuDetailsList size: " + skuDetailsList.size());
                // An empty product list shows the check-connection view; otherwise that view is
                // removed from the layout.
                findViewById(R.id.check_connection_view).setVisibility(skuDetails.isEmpty() ? View.VISIBLE : View.GONE);
                AdUtils.checkReturnBillingInfoAndParseAdsConfig(ActivityPurchaseManage.this, skuDetailsList);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so purchases completed while the activity was in the
        // background appear in the list.
        queryPurchases();
    }
}
