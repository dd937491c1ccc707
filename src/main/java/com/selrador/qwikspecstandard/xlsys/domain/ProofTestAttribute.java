package com.selrador.qwikspecstandard.xlsys.domain;

import java.io.Serializable;

/**
 * One proof test result of a task, read from JSON. No member of it is used by the app.
 */
public class ProofTestAttribute implements Serializable {
}
