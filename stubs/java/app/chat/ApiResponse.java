// Stand-in for the Microsoft Live SDK's finished request (LiveOperation), which no served library
// holds: the JSON body that came back.
package app.chat;

import org.json.JSONObject;

public class ApiResponse {

    private final JSONObject result;

    public ApiResponse(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }
}
