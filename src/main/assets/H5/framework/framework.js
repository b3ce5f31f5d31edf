// The H5 home framework, in its plainest working form: each page asks the app for its init info
// through the bridge and shows what the app sends back.
function miotBaseReceiverContainerData(json) {
    document.getElementById("received").textContent = typeof json === "string" ? json : JSON.stringify(json);
}
window.onload = function () {
    miotBaseReceiverContainerData(evrivex_js_framework.miotBaseSendContainerData(JSON.stringify(
        {container: "baseService", seq: "1", containerData: {code: "init", data: {}}})));
};
