// Stand-in for the SingSound speech evaluation SDK (com.constraint, not served by any registry): the outcome
// handed to an OnEndCallback. The app reads none of its members.
package com.constraint;

public class ResultBody {
}
