/*
 * Stand-in for MockApiSuite of the shanbay mock-api library (com.shanbay.mock), which no reachable
 * registry serves: named entries whose data files lie in the assets folder mockdata/<name>/.
 */
package com.shanbay.mock;

import com.shanbay.mock.api.StandardMockApi;

import java.util.ArrayList;
import java.util.List;

public class MockApiSuite {
    final String name;
    final List<StandardMockApi> mockApis = new ArrayList<>();

    public MockApiSuite(String name) {
        this.name = name;
    }

    public void addMockApi(StandardMockApi mockApi) {
        mockApis.add(mockApi);
    }
}
