/*
 * The app server stand-in's modules, each answering the paths that start with its segment.
 */
package org.obratix.stub;

/** Registers every module of the stand-in server. */
final class Api {

    private Api() {
    }

    static void register(StubServer server) {
        CoreApi.register(server);
        NewsApi.register(server);
        QuizApi.register(server);
        ContentApi.register(server);
        VotesApi.register(server);
        GatewayApi.register(server);
        TwitterApi.register(server);
    }
}
