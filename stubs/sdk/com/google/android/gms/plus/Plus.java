// Stand-in for Google+ Plus.PeopleApi: the signed-in person is the local stand-in account, who sees nobody.
package com.google.android.gms.plus;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public final class Plus {
    private static final String ACCOUNT_ID = "100000000000000000001";

    private Plus() {
    }

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return new Person(ACCOUNT_ID, "Test Player", "http://photos.example/google/" + ACCOUNT_ID + ".jpg");
        }

        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            // The page token is ignored, so each call answers the same empty first page; the real
            // call uses it to fetch later pages.
            return new PendingResult<LoadPeopleResult>() {
                @Override
                public void setResultCallback(final ResultCallback<LoadPeopleResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new LoadPeopleResult() {
                                @Override
                                public Status getStatus() {
                                    return new Status(0);
                                }

                                @Override
                                public PersonBuffer getPersonBuffer() {
                                    return new PersonBuffer();
                                }
                            });
                        }
                    });
                }
            };
        }
    };
}
