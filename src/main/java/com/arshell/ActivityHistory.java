package com.arshell;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the last recognition results and predicts the current activity from them: the
 * confidence of a type is its mean confidence over the kept results (0 where a result does not
 * list it); the prediction is the type with the highest mean.
 */
public class ActivityHistory {
    static final int SIZE = 5;

    private final Deque<ActivityRecognitionResult> results = new ArrayDeque<>();
    private int predictedActivityType = DetectedActivity.UNKNOWN;
    private int predictionConfidence = 0;

    /**
     * Adds a result and returns the predicted activity type.
     */
    public int update(ActivityRecognitionResult result) {
        results.addLast(result);
        if (results.size() > SIZE) {
            results.removeFirst();
        }
        predictedActivityType = DetectedActivity.UNKNOWN;
        predictionConfidence = 0;
        for (ActivityRecognitionResult r : results) {
            for (DetectedActivity activity : r.getProbableActivities()) {
                int confidence = getConfidence(activity.getType());
                if (activity.getType() != DetectedActivity.UNKNOWN && confidence > predictionConfidence) {
                    predictedActivityType = activity.getType();
                    predictionConfidence = confidence;
                }
            }
        }
        return predictedActivityType;
    }

    public int getConfidence(int type) {
        if (results.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (ActivityRecognitionResult r : results) {
            for (DetectedActivity activity : r.getProbableActivities()) {
                if (activity.getType() == type) {
                    sum += activity.getConfidence();
                }
            }
        }
        return sum / results.size();
    }

    public int getPredictedActivityType() {
        return predictedActivityType;
    }

    public int getPredictionConfidence() {
        return predictionConfidence;
    }
}
