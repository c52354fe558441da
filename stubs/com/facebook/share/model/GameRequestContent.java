/*
 * Stand-in for the Facebook SDK's game request content: the SDK is not rebuilt here. The builder
 * fills a Bundle that the request dialog stand-in hands to the request screen as extras:
 * "message", "title", "data", "object_id", "recipients" (string list), "action_type", "filters".
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GameRequestContent {

    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    public enum Filters {
        APP_NON_USERS
    }

    public static class Builder {

        private final Bundle mParameters = new Bundle();

        public Builder setMessage(String message) {
            mParameters.putString("message", message);
            return this;
        }

        public Builder setTitle(String title) {
            mParameters.putString("title", title);
            return this;
        }

        public Builder setData(String data) {
            mParameters.putString("data", data);
            return this;
        }

        public Builder setObjectId(String objectId) {
            mParameters.putString("object_id", objectId);
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            mParameters.putStringArrayList("recipients", new ArrayList<>(recipients));
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            mParameters.putString("action_type", actionType.name());
            return this;
        }

        public Builder setFilters(Filters filters) {
            mParameters.putString("filters", filters.name());
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(new Bundle(mParameters));
        }
    }

    private final Bundle mParameters;

    private GameRequestContent(Bundle parameters) {
        mParameters = parameters;
    }

    public Bundle getParameters() {
        return mParameters;
    }
}
