/*
 * Builds a command button that opens a settings dialog for the orders screen, holding a
 * scanning-speed slider and five two-tab switches tied to persisted string keys for printing, auto
 * export, camera on/off, camera mode and where new items go. Each switch writes its key the moment
 * it changes, so those choices stick even if the dialog is cancelled. The slider value is applied
 * only by the positive button, which copies it into GGlobals.scaningSpeed and then calls
 * resetActivity on the orders activity. On device model "M3-SL10", turning the camera off when it
 * was on at dialog open sets showWarning, so a warning dialog appears before the reset.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import lib.kingja.switchbutton.SwitchMultiButton;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class CameraSettingsButton extends CommandButton {
    private final Context context;
    private OrdersActivity aOrdersTab;
    /**
     * Chooses between an immediate reset and a warning dialog when the positive button is pressed;
     * only the camera switch writes it, and only on the "M3-SL10" model, and nothing clears it
     * when the dialog is reopened.
     */
    private boolean showWarning = false;
    /**
     * Camera switch tab captured when the dialog is built: 0 means on, 1 means off; it stays -1
     * until cameraOnButton has run.
     */
    private int cameraSettingBefore = -1;
    /**
     * Read from the global each time the dialog opens, so slider moves made before a cancel are
     * dropped.
     */
    int currentSelectedScanningSpeed = GGlobals.scaningSpeed;



    public CameraSettingsButton(final Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        this.aOrdersTab = aOrdersTab;

        this.setText("Nastavitve");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_skyblue_light));
        this.setOnClickListener(createOnCameraClickListener(aOrdersTab));
    }

    /**
     * The returned listener builds a whole new dialog on every click, so all views are inflated
     * again and every switch is re-read from persistent storage each time.
     */
    private OnClickListener createOnCameraClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScanningSpeedDialog();
            }

            private void openScanningSpeedDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Settings for camera

                LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                // A fresh layout per click keeps slider and switch state from carrying over
                // between dialogs.
                final View layout =  inflater.inflate(R.layout.scanning_speed_slider, null);

                SeekBar mSeekBar = layout.findViewById(R.id.seekbar_scanningSpeed);
                // Tints both the track and the thumb, so the whole slider shows the same light
                // blue.
                mSeekBar.getProgressDrawable().setColorFilter(GGlobals.LIGHTBLUE, PorterDuff.Mode.SRC_IN);
                mSeekBar.getThumb().setColorFilter(GGlobals.LIGHTBLUE, PorterDuff.Mode.SRC_IN);
                // The slider starts from the current global value.
                currentSelectedScanningSpeed = GGlobals.scaningSpeed;
                mSeekBar.setProgress(currentSelectedScanningSpeed);
                mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        currentSelectedScanningSpeed = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // On touch start the bar is set back to the last recorded value, which is
                        // also what the positive button will commit.
                        seekBar.setProgress(currentSelectedScanningSpeed);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


                // These helpers must run after inflation and before the layout is attached;
                // cameraOnButton also records cameraSettingBefore and shows or hides the scan
                // views, including the camera-mode switch set up next.
                vkljuciTiskanjeButton(layout);
                avtomatskoShranjevanjeButton(layout);
                cameraOnButton(layout);
                cameraModeButton(layout);
                postavkeNaDnoButton(layout);

                // Both buttons share one listener that acts only on BUTTON_POSITIVE, so "Prekliči"
                // just closes the dialog; the slider change is dropped, but switch changes are
                // already saved.
                final AlertDialog alertDialog = builder
                        .setPositiveButton("Nastavi", getOnClickListener())
                        .setNegativeButton("Prekliči", getOnClickListener())
                        .create();

                // The buttons are styled in onShow because AlertDialog.getButton returns null
                // until the dialog has been shown.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        // Margins are in pixels: 10 on the left and right, none above or below.
                        layoutParams.setMargins(10,0,10,0);



                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(GGlobals.NEARLYWHITE);
                        positiveButton.setBackground(GGlobals.getBluebuttonDrawable());
                        positiveButton.setAllCaps(false);
                        positiveButton.setLayoutParams(layoutParams);
                        positiveButton.setTypeface(null, Typeface.NORMAL);

                        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(GGlobals.BLUE);
                        negativeButton.setBackground(GGlobals.getWhitebuttonDrawable());
                        negativeButton.setAllCaps(false);
                        negativeButton.setLayoutParams(layoutParams);
                        negativeButton.setTypeface(null, Typeface.NORMAL);
                    }
                });


                // The custom layout is set on the built dialog before show(), so it appears the
                // first time the dialog is displayed.
                alertDialog.setView(layout);
                alertDialog.show();
            }


            private DialogInterface.OnClickListener getOnClickListener() {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // This is the only case, so no break is needed and any other
                                // button does nothing.
                                doWork(dialog);
                        }
                    }

                    void doWork(DialogInterface dialog) {
                        // The settings dialog is closed first, so the warning or the reset happens
                        // with it already gone.
                        dialog.cancel();
                        // Only here does the slider value reach the global; cancelling never
                        // writes it.
                        GGlobals.scaningSpeed = currentSelectedScanningSpeed;
                        // Without a warning the activity resets at once; with one, resetActivity
                        // runs only from the warning's "OK" button.
                        if(!showWarning){
                            aOrdersTab.resetActivity();
                        }else{
                            new AlertDialog.Builder(context)
                                    .setTitle("Opozorilo")
                                    .setMessage("Za nadaljnjo uporabo aplikacije v nastavitvah naprave omogočite skeniranje!")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            aOrdersTab.resetActivity();
                                        }
                                    }).show();
                        }
                    }
                };
                return dialogClickListener;
            }




        };
    }

    /**
     * Tab 1 ("DA") is selected only when the stored "vkljucitiskanje" value equals "DA"; any other
     * stored value selects tab 0.
     */
    private void vkljuciTiskanjeButton(View layout) {
        final SwitchMultiButton switchButton = layout.findViewById(R.id.switchButton_VkljuciTiskanje);
        int idx;
        if (GPersistentString.Get("vkljucitiskanje").equals("DA")) idx = 1;
        else idx = 0;
        // The tab is selected before the listener is attached, so the starting selection writes
        // nothing to storage.
        switchButton.setSelectedTab(idx);
        switchButton.setText("NE","DA").setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Written immediately on every switch, whether or not the dialog is later
                // confirmed.
                GPersistentString.Set("vkljucitiskanje", position == 0 ? "NE" : "DA");
            }
        });
    }

    /**
     * Tab 1 only when "dodajanjepostavk" equals "NA VRHU"; any other value shows "NA DNU", and
     * each switch saves its value at once.
     */
    private void postavkeNaDnoButton(View layout) {
        final SwitchMultiButton switchButton = layout.findViewById(R.id.switchButton_NovePostavkeDodaj);
        int idx;
        if (GPersistentString.Get("dodajanjepostavk").equals("NA VRHU")) idx = 1;
        else idx = 0;
        switchButton.setSelectedTab(idx);
        switchButton.setText("NA DNU","NA VRHU").setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                GPersistentString.Set("dodajanjepostavk", position == 0 ? "NA DNU" : "NA VRHU");
            }
        });
    }


    /**
     * Tab 1 only when "autoexport" equals "DA"; any other value shows "NE", and each switch saves
     * its value at once.
     */
    private void avtomatskoShranjevanjeButton(View layout) {
        final SwitchMultiButton switchButton = layout.findViewById(R.id.switchButton_AutoExport);
        int idx;
        if (GPersistentString.Get("autoexport").equals("DA")) idx = 1;
        else idx = 0;
        switchButton.setSelectedTab(idx);
        switchButton.setText("NE","DA").setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                GPersistentString.Set("autoexport", position == 0 ? "NE" : "DA");
            }
        });
    }



    /**
     * Tab 1 (off) only when "kamera" equals "IZKLOPI"; any other value counts as on, and only then
     * are the scan views made visible, otherwise they keep their inflated visibility.
     */
    private void cameraOnButton(final View layout) {


        final SwitchMultiButton switchButton = layout.findViewById(R.id.switchButton_TurnOnCamera);
        int idx;
        if (GPersistentString.Get("kamera").equals("IZKLOPI")) idx = 1;
        else idx = 0;
        cameraSettingBefore = idx;
        if(idx == 0){
            setScanViewsVisibility(layout, View.VISIBLE);
        }
        switchButton.setSelectedTab(idx);
        switchButton.setText("Vklopi","Izklopi").setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                GPersistentString.Set("kamera", position == 0 ? "VKLOPI" : "IZKLOPI");

                // Trace on "M3-SL10" with the camera on at open (cameraSettingBefore 0): picking
                // "Izklopi" sets showWarning true and picking "Vklopi" again sets it back to
                // false; if the camera was already off at open, turning it off leaves showWarning
                // unchanged.
                if (position == 0){
                    setScanViewsVisibility(layout, View.VISIBLE);
                    if (GGlobals.deviceModel.equals("M3-SL10"))
                        showWarning = false;
                }else{
                    setScanViewsVisibility(layout, View.INVISIBLE);
                    if (GGlobals.deviceModel.equals("M3-SL10"))
                         if (cameraSettingBefore == 0)
                             showWarning = true;
                }
            }
        });
    }

    /**
     * Shows or hides all five scan-related views together: the mode label and switch, the speed
     * slider and its two text views.
     */
    private void setScanViewsVisibility(View layout, int visibility) {
        layout.findViewById(R.id.tvCameraScanMode).setVisibility(visibility);
        layout.findViewById(R.id.switchButton_CameraMode).setVisibility(visibility);
        layout.findViewById(R.id.seekbar_scanningSpeed).setVisibility(visibility);
        layout.findViewById(R.id.tvNacinSkeniranjaText).setVisibility(visibility);
        layout.findViewById(R.id.textViewsHitroPocasi).setVisibility(visibility);
    }

    /**
     * Tab 1 only when "kameramode" equals "GUMB"; any other value shows "Vedno", and each switch
     * saves "VEDNO" or "GUMB" at once.
     */
    private void cameraModeButton(View layout) {
        final SwitchMultiButton switchButton = layout.findViewById(R.id.switchButton_CameraMode);
        int idx;
        if (GPersistentString.Get("kameramode").equals("GUMB")) idx = 1;
        else idx = 0;
        switchButton.setSelectedTab(idx);
        switchButton.setText("Vedno","Z Gumbom").setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                GPersistentString.Set("kameramode", position == 0 ? "VEDNO" : "GUMB");
            }
        });
    }




}
