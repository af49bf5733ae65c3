/*
 * Backs a fixed nine-row profile editing list in a RecyclerView: each row is tied to a position
 * constant, and getItemViewType maps those positions onto six layouts built in onCreateViewHolder.
 * onBindViewHolder fills rows from the held MyProfileModel and sets the holders as click
 * listeners. The holders turn taps into OnProfileEditListener calls, choosing the callback by view
 * id and, for the two-field and switch rows, by the row position stored as the view's tag.
 * refreshAdapter replaces the model and rebinds every row, while notify rebinds one row.
 * isFacebookLogin is read once, in the constructor, and decides whether the password field
 * appears.
 */
package com.eldetec.trophies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnProfileEditListener;

import net.obdanor.template.database.CityModel;
import net.obdanor.template.database.CountryModel;
import net.obdanor.template.database.MyProfileModel;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row positions 0 to 8; they must match ADAPTER_COUNT and the cases in getItemViewType, and
     * they double as view tags read back in the holders' onClick methods.
     */
    public static final int A_POSITION_NAME_EMAIL = 0;
    public static final int A_POSITION_NAMES = 1;
    public static final int A_POSITION_LOCATION = 2;
    public static final int A_POSITION_MOBILE = 3;
    public static final int A_POSITION_COMMUNICATION = 4;
    public static final int A_POSITION_FACEBOOK_SW = 5;
    public static final int A_POSITION_PHONE_SW = 6;
    public static final int A_POSITION_EMAIL_SW = 7;
    public static final int A_POSITION_TERMS_CONDITIONS = 8;

    /**
     * Equals the number of A_POSITION constants; adding a row means raising this count and adding
     * a case to getItemViewType.
     */
    private static final int ADAPTER_COUNT = 9;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ONE_FIELD = 0;
    private static final int TYPE_TWO_FIELDS = 1;
    private static final int TYPE_FOUR_FIELDS = 2;
    private static final int TYPE_COMMUNICATION_PLATFORMS = 3;
    private static final int TYPE_SWITCH = 4;
    private static final int TYPE_TERMS_CONDITION = 5;

    private Context context;
    private MyProfileModel myProfileModel;
    private OnProfileEditListener onProfileEditListener;

    /**
     * Taken from the model passed to the constructor only; models passed later through
     * refreshAdapter or notify do not change it.
     */
    private boolean isFacebookLogin;


    public ProfileAdapter(Context context, MyProfileModel myProfileModel, OnProfileEditListener onProfileEditListener) {

        // Reads from the parameter before the field is assigned, so a null model throws here.
        isFacebookLogin = myProfileModel.getIsFacebookLogin();

        this.context = context;
        this.myProfileModel = myProfileModel;
        this.onProfileEditListener = onProfileEditListener;
    }

    public void refreshAdapter(MyProfileModel myProfileModel) {
        this.myProfileModel = myProfileModel;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown viewType; getItemViewType yields only 0 to 5 for positions 0
        // to 8.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ONE_FIELD: {
                viewHolder = new HolderOneField(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_one_filed, parent, false));
                break;
            }
            case TYPE_TWO_FIELDS: {
                viewHolder = new HolderTwoFields(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_two_fields, parent, false));
                break;
            }
            case TYPE_FOUR_FIELDS: {
                viewHolder = new HolderFourFields(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_four_fields, parent, false));
                break;
            }
            case TYPE_COMMUNICATION_PLATFORMS: {
                viewHolder = new HolderCommunication(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comminications, parent, false));
                break;
            }
            case TYPE_SWITCH: {
                viewHolder = new HolderSwitch(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_switch, parent, false));
                break;
            }
            case TYPE_TERMS_CONDITION: {
                viewHolder = new HolderTerms(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_terms_and_conditions, parent, false));
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches first on holder class and then on position; a holder bound at a position
        // missing from its inner switch keeps whatever it showed before.
        if (holder instanceof HolderOneField) {
            HolderOneField mHolder = (HolderOneField) holder;
            switch (position) {
                case A_POSITION_MOBILE: {
                    mHolder.labelOne.setText(context.getString(R.string.mobile));

                    mHolder.contentOne.setTextColor(Color.WHITE);
                    // A null phone number is shown as empty text rather than the literal "null".
                    mHolder.contentOne.setText(myProfileModel.getPhone_number() != null ? myProfileModel.getPhone_number() : "");
                    // HolderOneField.onClick ignores which view was tapped and always reports a
                    // phone edit.
                    mHolder.contentOne.setOnClickListener(mHolder);
                    break;
                }
            }
        } else if (holder instanceof HolderTwoFields) {
            HolderTwoFields mHolder = (HolderTwoFields) holder;
            switch (position) {
                case A_POSITION_NAME_EMAIL: {
                    // Holders are recycled between the two two-field rows, so each case sets the
                    // divider visibility and text colors it needs instead of relying on a previous
                    // binding.
                    mHolder.view.setVisibility(View.GONE);
                    mHolder.contentOne.setTextColor(ContextCompat.getColor(context, R.color.grey_light));
                    mHolder.contentTwo.setTextColor(ContextCompat.getColor(context, R.color.grey_light));

                    mHolder.labelOne.setText(context.getString(R.string.user_name_));
                    mHolder.labelTwo.setText(context.getString(R.string.email_));

                    mHolder.contentOne.setText(myProfileModel.getUsername() != null ? myProfileModel.getUsername() : "");
                    mHolder.contentTwo.setText(myProfileModel.getEmail() != null ? myProfileModel.getEmail() : "");

                    mHolder.contentOne.setOnClickListener(mHolder);
                    // Both two-field rows use the same contentOne and contentTwo ids, so the
                    // position tag is what lets onClick tell the rows apart.
                    mHolder.contentOne.setTag(A_POSITION_NAME_EMAIL);

                    mHolder.contentTwo.setOnClickListener(mHolder);
                    mHolder.contentTwo.setTag(A_POSITION_NAME_EMAIL);

                    // handlePassword shows or hides the password views by login type, and
                    // setLabels fills them only when the account did not sign in with Facebook.
                    mHolder.handlePassword();
                    mHolder.setLabels();
                    break;
                }
                case A_POSITION_NAMES: {
                    mHolder.view.setVisibility(View.VISIBLE);

                    mHolder.contentOne.setTextColor(Color.WHITE);
                    mHolder.contentTwo.setTextColor(Color.WHITE);

                    mHolder.labelOne.setText(context.getString(R.string.first_name));
                    mHolder.labelTwo.setText(context.getString(R.string.last_name));

                    mHolder.contentOne.setText(myProfileModel.getFirst_name() != null ? myProfileModel.getFirst_name() : "");
                    mHolder.contentTwo.setText(myProfileModel.getLast_name() != null ? myProfileModel.getLast_name() : "");

                    mHolder.contentOne.setOnClickListener(mHolder);
                    mHolder.contentOne.setTag(A_POSITION_NAMES);

                    mHolder.contentTwo.setOnClickListener(mHolder);
                    mHolder.contentTwo.setTag(A_POSITION_NAMES);

                    // Hidden explicitly because this holder may have been bound earlier at the
                    // email row, where the password views can be visible.
                    mHolder.contentPass.setVisibility(View.GONE);
                    mHolder.labelPass.setVisibility(View.GONE);
                    mHolder.viewPass.setVisibility(View.GONE);
                    mHolder.starImagePass.setVisibility(View.GONE);
                    break;
                }
            }
        } else if (holder instanceof HolderFourFields) {
            HolderFourFields mHolder = (HolderFourFields) holder;

            // Falls back to CountryModel.getCurrentSelectedCountry() when there is no city or the
            // city has no country; for example, a city whose country is null shows the currently
            // selected country.
            mHolder.contentOne.setText(myProfileModel.getCityModel() != null ?
                    myProfileModel.getCityModel().getCountryModel() != null ?
                            myProfileModel.getCityModel().getCountryModel().getName() : CountryModel.getCurrentSelectedCountry() : CountryModel.getCurrentSelectedCountry());
            // Shows the city name, or CityModel.getCurrentSelectedCity() when the profile has no
            // city.
            mHolder.contentTwo.setText(myProfileModel.getCityModel() != null ? myProfileModel.getCityModel().getName() : CityModel.getCurrentSelectedCity());
            mHolder.contentThree.setText(myProfileModel.getAddress_line() != null ? myProfileModel.getAddress_line() : "");
            mHolder.contentFour.setText(myProfileModel.getPostcode() != null ? myProfileModel.getPostcode() : "");

            // Only one row uses this layout, so HolderFourFields.onClick tells the fields apart by
            // view id alone and needs no tag.
            mHolder.contentOne.setOnClickListener(mHolder);
            mHolder.contentTwo.setOnClickListener(mHolder);

            mHolder.contentThree.setOnClickListener(mHolder);
            mHolder.contentFour.setOnClickListener(mHolder);


        } else if (holder instanceof HolderSwitch) {
            HolderSwitch mHolder = (HolderSwitch) holder;
            // A holder bound before at the e-mail row drops that row's touch listener.
            mHolder.switchie.setOnTouchListener(null);
            switch (position) {
                case A_POSITION_FACEBOOK_SW: {
                    mHolder.label.setText(context.getString(R.string.facebook));
                    // setChecked is a programmatic change and reaches no click listener; only user
                    // taps arrive in HolderSwitch.onClick.
                    mHolder.switchie.setChecked(myProfileModel.getAllow_facebook());
                    // Read back by HolderSwitch.onClick to pick which callback to fire.
                    mHolder.switchie.setTag(A_POSITION_FACEBOOK_SW);
                    break;
                }
                case A_POSITION_PHONE_SW: {
                    mHolder.label.setText(context.getString(R.string.phone));
                    mHolder.switchie.setChecked(myProfileModel.getAllow_phone_number());
                    mHolder.switchie.setTag(A_POSITION_PHONE_SW);
                    break;
                }
                case A_POSITION_EMAIL_SW: {
                    mHolder.label.setText(context.getString(R.string.email));
                    mHolder.switchie.setChecked(myProfileModel.getAllow_email());
                    mHolder.switchie.setTag(A_POSITION_EMAIL_SW);
                    // the email switch can't be changed by the user, touches only show a hint
                    mHolder.switchie.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            Toast.makeText(context, context.getString(R.string.email_mandatory), Toast.LENGTH_SHORT).show();
                            // Returning true consumes every touch, so the switch neither toggles
                            // nor delivers clicks while this listener is set.
                            return true;
                        }
                    });
                    break;
                }
            }
            // Listeners //
            mHolder.switchie.setOnClickListener(mHolder);
        } else if (holder instanceof HolderTerms) {
            HolderTerms mHolder = (HolderTerms) holder;
            // Both links share one holder; HolderTerms.onClick tells them apart by view id.
            mHolder.termsConditions.setOnClickListener(mHolder);
            mHolder.privacyPolicy.setOnClickListener(mHolder);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed and does not depend on the model's contents.
        return ADAPTER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case A_POSITION_NAMES:
            case A_POSITION_NAME_EMAIL: {
                position = TYPE_TWO_FIELDS;
                break;
            }
            case A_POSITION_MOBILE: {
                position = TYPE_ONE_FIELD;
                break;
            }
            case A_POSITION_LOCATION: {
                position = TYPE_FOUR_FIELDS;
                break;
            }
            case A_POSITION_COMMUNICATION: {
                position = TYPE_COMMUNICATION_PLATFORMS;
                break;
            }
            case A_POSITION_FACEBOOK_SW:
            case A_POSITION_PHONE_SW:
            case A_POSITION_EMAIL_SW: {
                position = TYPE_SWITCH;
                break;
            }
            case A_POSITION_TERMS_CONDITIONS: {
                position = TYPE_TERMS_CONDITION;
                break;
            }
        }
        return position;
    }

    /**
     * Replaces the model but rebinds only the given row; other rows keep showing data from the
     * earlier model until they are rebound. It overloads Object.notify() by its parameters and
     * does not touch monitors.
     */
    public void notify(MyProfileModel myProfileModel, int positionInAdapter) {
        this.myProfileModel = myProfileModel;
        notifyItemChanged(positionInAdapter);
    }


    private class HolderTerms extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView termsConditions;
        private TextView privacyPolicy;

        HolderTerms(View itemView) {
            super(itemView);
            termsConditions = itemView.findViewById(R.id.termsConditions);
            privacyPolicy = itemView.findViewById(R.id.privacyPolicy);

        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps on these links are ignored; the other holders follow the
            // same rule.
            if (onProfileEditListener != null) {
                switch (view.getId()) {
                    case R.id.termsConditions: {
                        onProfileEditListener.onTermsAndConditionsClicked();
                        break;
                    }
                    case R.id.privacyPolicy: {
                        onProfileEditListener.onPrivacyPolicyClicked();
                        break;
                    }
                }
            }

        }
    }

    private class HolderSwitch extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SwitchCompat switchie;
        private TextView label;

        HolderSwitch(View itemView) {
            super(itemView);
            switchie = itemView.findViewById(R.id.switchie);
            label = itemView.findViewById(R.id.label);

        }

        @Override
        public void onClick(View view) {
            // The tag is set during binding for every switch row; the cast unboxes it, so it must
            // be an Integer.
            int position = (int) view.getTag();
            if (onProfileEditListener != null) {
                switch (position) {
                    case A_POSITION_FACEBOOK_SW: {
                        // The Facebook switch is reported in both directions without any check.
                        onProfileEditListener.onFacebookSwitched(switchie.isChecked());
                        break;
                    }
                    case A_POSITION_PHONE_SW: {
                        // Turning a switch off is reported at once; turning it on first requires a
                        // phone number, where null or the literal string "null" counts as unset.
                        // In that case a toast is shown, the switch is set back to off and the
                        // listener is not called.
                        if (!switchie.isChecked()) {
                            onProfileEditListener.onPhoneSwitched(switchie.isChecked());
                        } else {
                            if (myProfileModel.getPhone_number() == null || myProfileModel.getPhone_number().equals("null")) {
                                Toast.makeText(context, context.getString(R.string.have_not_set_phone_number), Toast.LENGTH_SHORT).show();
                                // The tap has already toggled the switch, so it is reverted here
                                // by hand.
                                switchie.setChecked(false);
                            } else {
                                onProfileEditListener.onPhoneSwitched(switchie.isChecked());
                            }
                        }
                        break;
                    }
                    case A_POSITION_EMAIL_SW: {
                        if (!switchie.isChecked()) {
                            onProfileEditListener.onEmailSwitched(switchie.isChecked());
                        } else {
                            // Same rule as the phone switch: an email that is null or equal to
                            // "null" blocks enabling and reverts the toggle.
                            if (myProfileModel.getEmail() == null || myProfileModel.getEmail().equals("null")) {
                                Toast.makeText(context, context.getString(R.string.have_not_set_email), Toast.LENGTH_SHORT).show();
                                switchie.setChecked(false);
                            } else {
                                onProfileEditListener.onEmailSwitched(switchie.isChecked());
                            }
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * Has no bound views, and onBindViewHolder has no branch for it, so the communication row
     * shows its layout as inflated.
     */
    private class HolderCommunication extends RecyclerView.ViewHolder {

        HolderCommunication(View itemView) {
            super(itemView);
        }
    }

    private class HolderFourFields extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentOne;
        private TextView contentTwo;
        private TextView contentThree;
        private TextView contentFour;

        HolderFourFields(View itemView) {
            super(itemView);
            contentOne = itemView.findViewById(R.id.contentOne);
            contentTwo = itemView.findViewById(R.id.contentTwo);
            contentThree = itemView.findViewById(R.id.contentThree);
            contentFour = itemView.findViewById(R.id.contentFour);
        }

        @Override
        public void onClick(View view) {
            if (onProfileEditListener != null) {
                switch (view.getId()) {
                    case R.id.contentOne: {
                        onProfileEditListener.onCountryClicked();
                        break;
                    }
                    case R.id.contentTwo: {
                        onProfileEditListener.onCityClicked();
                        break;
                    }
                    case R.id.contentThree: {
                        onProfileEditListener.onAddressClicked();
                        break;
                    }
                    case R.id.contentFour: {
                        onProfileEditListener.onPostCodeClicked();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Serves both the username/email row and the first/last name row; the divider and password
     * views are reset on every binding because the same holder can move between the two rows.
     */
    private class HolderTwoFields extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView labelOne;
        private TextView labelTwo;
        private TextView contentOne;
        private TextView contentTwo;

        private View viewPass;
        private TextView labelPass;
        private TextView contentPass;
        private ImageView starImagePass;

        private View view;

        HolderTwoFields(View itemView) {
            super(itemView);
            labelOne = itemView.findViewById(R.id.labelOne);
            labelTwo = itemView.findViewById(R.id.labelTwo);
            contentOne = itemView.findViewById(R.id.contentOne);
            contentTwo = itemView.findViewById(R.id.contentTwo);

            viewPass = itemView.findViewById(R.id.viewPass);
            labelPass = itemView.findViewById(R.id.labelPass);
            contentPass = itemView.findViewById(R.id.contentPass);
            starImagePass = itemView.findViewById(R.id.starImagePass);

            view = itemView.findViewById(R.id.view);
        }


        /**
         * Sets all four password views to the same visibility from isFacebookLogin.
         */
        private void handlePassword() {
            if (!isFacebookLogin) {
                viewPass.setVisibility(View.VISIBLE);
                labelPass.setVisibility(View.VISIBLE);
                contentPass.setVisibility(View.VISIBLE);
                starImagePass.setVisibility(View.VISIBLE);
            } else {
                viewPass.setVisibility(View.GONE);
                labelPass.setVisibility(View.GONE);
                contentPass.setVisibility(View.GONE);
                starImagePass.setVisibility(View.GONE);
            }
        }

        /**
         * The tag gives contentPass the email row's position, so onClick routes it through that
         * row's case; the Facebook-login case sets nothing, since handlePassword has already
         * hidden these views.
         */
        void setLabels() {
            if (!isFacebookLogin) {
                labelPass.setText(context.getString(R.string.password));
                contentPass.setTextColor(ContextCompat.getColor(context, R.color.grey_light));
                contentPass.setText(context.getString(R.string.stars));
                contentPass.setOnClickListener(this);
                contentPass.setTag(A_POSITION_NAME_EMAIL);
            }
        }

        @Override
        public void onClick(View view) {
            // The outer switch picks the row from the tag and the inner one picks the field by
            // view id; contentPass is matched only under the email row.
            int position = (int) view.getTag();
            if (onProfileEditListener != null) {
                switch (position) {
                    case A_POSITION_NAME_EMAIL: {
                        switch (view.getId()) {
                            case R.id.contentOne: {
                                onProfileEditListener.onUsernameClicked();
                                break;
                            }
                            case R.id.contentTwo: {
                                onProfileEditListener.onEmailClicked();
                                break;
                            }
                            case R.id.contentPass: {
                                onProfileEditListener.onPasswordClicked();
                                break;
                            }
                        }
                        break;
                    }
                    case A_POSITION_NAMES: {
                        switch (view.getId()) {
                            case R.id.contentOne: {
                                onProfileEditListener.onFirstNameClicked();
                                break;
                            }
                            case R.id.contentTwo: {
                                onProfileEditListener.onLastNameClicked();
                                break;
                            }
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Used only for the mobile row; any tap in it reports a phone edit.
     */
    private class HolderOneField extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView labelOne;
        private TextView contentOne;

        HolderOneField(View itemView) {
            super(itemView);
            labelOne = itemView.findViewById(R.id.labelOne);
            contentOne = itemView.findViewById(R.id.contentOne);
        }


        @Override
        public void onClick(View view) {
            if (onProfileEditListener != null) {
                onProfileEditListener.onPhoneClicked();
            }
        }
    }


}
