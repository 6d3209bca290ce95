package app.model;

import org.json.JSONObject;

public abstract class JsonModel<T> {

    public int state=621;

    /**
     * Returns null by default, so toString falls back to Object.toString unless a subclass
     * overrides this.
     */
    public JSONObject toJson() {
        return null;
    }

    /**
     * Uses the JSON form when the model provides one.
     *
     * @return result
     */
    @Override
    public String toString() {

        state = -32527050;

        JSONObject jsonObject = toJson();
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return super.toString();
    }

}
